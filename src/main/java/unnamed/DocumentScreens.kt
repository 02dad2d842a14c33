/*
 * Composes the screens of a document capture app with Jetpack Compose: a switch between a home
 * list, a camera import session and a document editor, plus the editor's page grid, page details
 * pager, crop view, undo and status cards, thumbnails and a zoomable page preview. One
 * DocumentState instance is passed from renderDocumentScreen down to the editor and details views.
 * The mutable holders remembered at the top (screen, document list, pending banner document) are
 * captured by the action objects handed to child views, so a press in one view can change what
 * another view shows. The render methods share one order: open a restart group, fold parameter
 * change codes into a dirty mask, build the body or skip it, then give the returned scope a
 * restart block that re-invokes the method with the same arguments. exportDocument is the only
 * suspending helper; it moves the export to Dispatchers.IO and wraps it in a loading flag.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the screen composables as static members. The suppressed warning covers the casts of
 * remembered slot values, which are stored untyped, back to MutableState, MutableIntState and the
 * function interfaces.
 */
@Suppress("UNCHECKED_CAST")
object DocumentScreens {

    /**
     * Top-level screen switch: renders the home list, the capture session or the document
     * editor, depending on the screen state, which starts at HomeScreen. The screen, document
     * list, loading flag and pending banner holders are created on first composition only and
     * keep their values across recompositions.
     */
    @JvmStatic
    fun renderDocumentScreen(stateManager: DocumentState, composer: Composer, changed: Int) {
        // The group opened here is closed by endRestartGroup at the bottom. The scope that call
        // returns receives the restart block, so the whole method can be re-run on its own when
        // state it read changes.
        composer.startRestartGroup(-1930865404)
        // Slot 0 of dirty (mask 0xe) carries stateManager: 4 when composer.changedInstance reports it as
        // different, 2 otherwise, ORed with whatever the caller already put in changed.
        val dirty = changed or (if (composer.changedInstance(stateManager)) 4 else 2)
        // (dirty and 3) != 2 is true when bit 0 is set or stateManager's slot is not the plain
        // "same" code 2. The else branch calls composer.skipToGroupEnd() instead of building the body.
        if (composer.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
            // The color scheme is read from a composition local rather than passed in. A theme
            // change therefore reaches this method through the local, and colorScheme is later
            // compared with composer.changed to rebuild the list content.
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            // Every remembered value below uses the same pattern. rememberedValue returns the next
            // stored slot in call order, and ComposerSlots.EMPTY means nothing has been stored
            // there yet. Slots are matched by position, so the order of these rememberedValue
            // calls must stay the same from one composition to the next, or values land in the
            // wrong holders.
            var scopeSlot = composer.rememberedValue()
            val empty = ComposerSlots.EMPTY
            if (scopeSlot === empty) {
                // The scope is created once and then reused, so coroutines launched from it by the
                // capture handler outlive a single recomposition.
                scopeSlot = CoroutineScopes.createCompositionCoroutineScope(composer)
                composer.updateRememberedValue(scopeSlot)
            }
            val scope = scopeSlot as CoroutineScope
            // The host View is read here only so it can be captured by the import capture handler
            // further down.
            val view = composer.consume(AndroidLocals.LOCAL_VIEW) as View
            var screenSlot = composer.rememberedValue()
            if (screenSlot === empty) {
                screenSlot = States.mutableStateOf(HomeScreen)
                composer.updateRememberedValue(screenSlot)
            }
            val screen = screenSlot as MutableState<Any?>
            var documentsSlot = composer.rememberedValue()
            if (documentsSlot === empty) {
                // stateManager.documents() is read only when the slot is empty, so later
                // recompositions do not reload the list. Afterwards the holder is passed to the
                // back action, list content, banner action, import finish action and editor finish
                // action, which are the places that hold a reference to it.
                documentsSlot = States.mutableStateOf(stateManager.documents())
                composer.updateRememberedValue(documentsSlot)
            }
            val documents = documentsSlot as MutableState<Any?>
            var loadingSlot = composer.rememberedValue()
            if (loadingSlot === empty) {
                loadingSlot = States.mutableStateOf(false)
                composer.updateRememberedValue(loadingSlot)
            }
            // Shared loading flag for the import session; it is passed to CameraScreen as its
            // loading argument and is also captured by the capture handler.
            val isLoading = loadingSlot as MutableState<Any?>
            var pendingSlot = composer.rememberedValue()
            if (pendingSlot === empty) {
                pendingSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(pendingSlot)
            }
            // Holds the DocumentInfo shown in the home banner, or null for no banner. The editor's
            // finish action and the banner action both capture this holder.
            val pendingDocument = pendingSlot as MutableState<Any?>
            // Resolved on each composition and then handed to the create action. Because the
            // create action is rebuilt when this string changes, it always captures the current
            // resolved text.
            val defaultTitle = StringResources.get(2131624035, composer)
            val notHome = screen.value as Screen != HomeScreen
            // stateManager's three-bit change code, kept so the later rebuild checks can test it
            // with one comparison before asking changedInstance.
            val managerBits = dirty and 0xe
            // managerBits == 4 means the check at entry already reported a change, so composer.changedInstance
            // is not asked again.
            val managerChanged = managerBits == 4 || composer.changedInstance(stateManager)
            var backSlot = composer.rememberedValue()
            // The back action is rebuilt when stateManager changes. It captures the screen and
            // documents holders, which keep the same identity, so a rebuild is not needed for
            // their values.
            if (managerChanged || backSlot === empty) {
                val back = NavigationActions(0)
                back.first = stateManager
                back.second = screen
                back.third = documents
                backSlot = back
                composer.updateRememberedValue(backSlot)
            }
            // The back action is registered together with notHome, which is false only on
            // HomeScreen, tying the back behavior to the capture and editor screens.
            BackHandlers.backHandler(notHome, backSlot as NoArgFunction, composer, 0, 0)
            // Outer column fills the screen and paints the scheme's background in a plain
            // rectangle.
            val columnModifier = Backgrounds.background(SizeModifiers.FILL_MAX_SIZE, colorScheme.background, Shapes.RECTANGLE)
            val centerHorizontally = Alignments.CENTER_HORIZONTALLY
            val columnPolicy = Columns.measurePolicy(Arrangements.TOP, centerHorizontally, composer, 0)
            // The key hash, local map and materialized modifier are collected before the node is
            // started, because the setters that follow write them into that node.
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, columnModifier)
            // On first insertion a new layout node is created from the factory. On later
            // compositions useNode picks up the existing node, and only the setters below update
            // its policy, locals, key and modifier.
            composer.startReusableNode()
            val nodeFactory = NodeFactory.CONSTRUCTOR
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY
            Updaters.set(setMeasurePolicy, composer, columnPolicy)
            val setLocalMap = NodeSetters.SET_LOCAL_MAP
            Updaters.set(setLocalMap, composer, localMap)
            val setKeyHash = NodeSetters.SET_COMPOSITE_KEY
            Updaters.set(setKeyHash, composer, keyHash)
            // applyPending runs between the key and the modifier setters, so the modifier is set
            // after the other three values.
            Updaters.applyPending(composer)
            val setModifier = NodeSetters.SET_MODIFIER
            Updaters.set(setModifier, composer, materialized)
            // The screen value is read again here so that the branch matches the value the back
            // handler saw in this same pass.
            val current = screen.value as Screen
            if (current == HomeScreen) {
                // Each screen branch opens a replace group with its own key. A switch from one
                // screen to another therefore drops the old branch's slots instead of trying to
                // reuse them for a different layout.
                composer.startReplaceGroup(-861541246)
                AppWidgets.topBar(StringResources.get(2131623966, composer), true, null, null, null, composer, 48, 28)
                val fill = SizeModifiers.FILL_MAX_WIDTH
                // WeightModifier(1.0f) lets the list take the height left in the outer column, so
                // the bottom panel keeps its own height at the foot of the screen.
                val listModifier = WeightModifier(1.0f).then(fill)
                val listPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp)
                // Ten units of spacing between list items, with 16 dp of padding on every side of
                // the list.
                val listSpacing = Arrangements.spacedBy(10.0f)
                // The list content captures colorScheme and stateManager, so it is rebuilt when
                // either changes. documents and screen are holders that stay the same
                // object.
                val listChanged = composer.changed(colorScheme) or (managerBits == 4 || composer.changedInstance(stateManager))
                var listSlot = composer.rememberedValue()
                if (listChanged || listSlot === empty) {
                    val content = ScreenContent(6)
                    content.first = documents
                    content.second = colorScheme
                    content.third = screen
                    content.fourth = stateManager
                    listSlot = content
                    composer.updateRememberedValue(listSlot)
                }
                // The remembered ScreenContent object is passed as the list's content function. It
                // captures both documents and screen, so a tap inside the list can change the
                // screen holder read above.
                LazyLists.lazyColumn(listModifier, null, listPadding, listSpacing, null, null, false, null, listSlot as OneArgFunction, composer, 24960)
                // Bottom panel is inset by the navigation bars first and then by 16 on all sides.
                val bottomModifier = Paddings.paddingAll(SystemBarPadding.navigationBars(fill), 16.0f)
                val bottomPolicy = Columns.measurePolicy(Arrangements.spacedBy(10.0f), centerHorizontally, composer, 6)
                val bottomKeyHash = composer.compoundKeyHash.hashCode()
                val bottomLocalMap = composer.currentLocalMap()
                val bottomMaterialized = ModifierMaterializer.materialize(composer, bottomModifier)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(nodeFactory)
                } else {
                    composer.useNode()
                }
                Updaters.set(setMeasurePolicy, composer, bottomPolicy)
                Updaters.set(setLocalMap, composer, bottomLocalMap)
                Updaters.set(setKeyHash, composer, bottomKeyHash)
                Updaters.applyPending(composer)
                Updaters.set(setModifier, composer, bottomMaterialized)
                // The banner appears only while pendingDocument holds a value. The null branch
                // still opens and closes an empty group with its own key, so switching between the
                // two cases replaces the group.
                val pending = pendingDocument.value as DocumentInfo?
                if (pending == null) {
                    composer.startReplaceGroup(697837506)
                    composer.end(false)
                } else {
                    composer.startReplaceGroup(697837507)
                    // The banner text is a formatted resource whose single argument is the pending
                    // document's title.
                    val bannerText = StringResources.format(2131624004, arrayOf<Any?>(pending.title), composer)
                    val bannerChanged = (managerBits == 4 || composer.changedInstance(stateManager)) or composer.changedInstance(pending)
                    var bannerSlot = composer.rememberedValue()
                    if (bannerChanged || bannerSlot === empty) {
                        // The banner action holds the pending document as well as the
                        // pendingDocument and documents holders. It is rebuilt when stateManager
                        // or the pending instance changes, so a new pending document gets a fresh
                        // action.
                        val open = DocumentBannerActions(2)
                        open.first = stateManager
                        open.second = pending
                        open.third = pendingDocument
                        open.fourth = documents
                        bannerSlot = open
                        composer.updateRememberedValue(bannerSlot)
                    }
                    renderMessageCard(bannerText, bannerSlot as NoArgFunction, composer, 0)
                    val pendingId = pending.id
                    var resetSlot = composer.rememberedValue()
                    if (resetSlot === empty) {
                        // The reset effect object is created once and captures the pendingDocument
                        // holder. launchedEffect is keyed by pendingId, so a different pending
                        // document restarts the effect with the new key.
                        resetSlot = StateResetEffect(pendingDocument, null, 1)
                        composer.updateRememberedValue(resetSlot)
                    }
                    Effects.launchedEffect(resetSlot as TwoArgFunction, composer, pendingId)
                    composer.end(false)
                }
                val createLabel = StringResources.get(2131624036, composer)
                val createChanged = composer.changed(defaultTitle) or (managerBits == 4 || composer.changedInstance(stateManager))
                var createSlot = composer.rememberedValue()
                if (createChanged || createSlot === empty) {
                    // The create action holds defaultTitle, stateManager and the screen holder,
                    // which lets it switch the screen after creating a document.
                    val create = CreateDocumentAction(7)
                    create.first = defaultTitle
                    create.second = stateManager
                    create.third = screen
                    createSlot = create
                    composer.updateRememberedValue(createSlot)
                }
                // Full-width create button with height 54.0f.
                AppWidgets.button(createLabel, createSlot as NoArgFunction, fill, true, false, 54.0f, 0L, composer, 200064, 80)
                // end(true) closes the bottom column's node; end(false) then closes the HomeScreen
                // replace group.
                composer.end(true)
                composer.end(false)
            } else if (current is ImportScreen) {
                composer.startReplaceGroup(-859043762)
                // The four import-session holders below are each keyed by
                // composer.changed(documentId). A new import target therefore starts with fresh
                // counters, while recompositions for the same id keep them.
                val documentId = current.documentId
                val totalChanged = composer.changed(documentId)
                var totalSlot = composer.rememberedValue()
                if (totalChanged || totalSlot === empty) {
                    val document = stateManager.findDocument(documentId)
                    // The total starts from the pages the document already has; an unknown id
                    // gives 0. For example, a document with 3 pages starts the session with total
                    // 3, processed 0 and failed 0.
                    val pageCount = if (document != null) document.pageIds.size else 0
                    totalSlot = mutableIntStateOf(pageCount)
                    composer.updateRememberedValue(totalSlot)
                }
                val totalPages = totalSlot as MutableIntState
                val processedChanged = composer.changed(documentId)
                var processedSlot = composer.rememberedValue()
                if (processedChanged || processedSlot === empty) {
                    processedSlot = mutableIntStateOf(0)
                    composer.updateRememberedValue(processedSlot)
                }
                val processedPages = processedSlot as MutableIntState
                val resultChanged = composer.changed(documentId)
                var resultSlot = composer.rememberedValue()
                if (resultChanged || resultSlot === empty) {
                    resultSlot = States.mutableStateOf(null)
                    composer.updateRememberedValue(resultSlot)
                }
                val importResult = resultSlot as MutableState<Any?>
                val failedChanged = composer.changed(documentId)
                var failedSlot = composer.rememberedValue()
                if (failedChanged || failedSlot === empty) {
                    failedSlot = mutableIntStateOf(0)
                    composer.updateRememberedValue(failedSlot)
                }
                val failedPages = failedSlot as MutableIntState
                val total = totalPages.intValue
                val loading = isLoading.value as Boolean
                val processedCount = processedPages.intValue
                // CameraScreen receives only whether any page failed, not the failure count.
                val hasFailures = failedPages.intValue > 0
                // The capture handler captures nine values and is rebuilt when any of them may
                // differ.
                val captureChanged = composer.changedInstance(scope) or composer.changed(importResult) or composer.changed(failedPages) or
                    composer.changed(processedPages) or (managerBits == 4 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or
                    composer.changed(totalPages) or composer.changedInstance(view)
                var captureSlot = composer.rememberedValue()
                if (captureChanged || captureSlot === empty) {
                    // The capture handler is the only holder of the result, failure, processed and
                    // total counters and of the View. It is rebuilt whenever scope, stateManager,
                    // the screen instance, the View or any of those holders is reported changed.
                    val capture = ImportProgressHandler()
                    capture.first = scope
                    capture.second = isLoading
                    capture.third = stateManager
                    capture.fourth = current
                    capture.fifth = view
                    capture.sixth = importResult
                    capture.seventh = failedPages
                    capture.eighth = processedPages
                    capture.ninth = totalPages
                    captureSlot = capture
                    composer.updateRememberedValue(captureSlot)
                }
                val onCaptured = captureSlot as ThreeArgFunction
                val doneChanged = composer.changedInstance(current)
                var doneSlot = composer.rememberedValue()
                if (doneChanged || doneSlot === empty) {
                    // The done callback only needs the current ImportScreen and the screen holder,
                    // so it is rebuilt only when the screen instance changes.
                    val done = ScreenCallbacks(24)
                    done.first = current
                    done.second = screen
                    doneSlot = done
                    composer.updateRememberedValue(doneSlot)
                }
                val onDone = doneSlot as NoArgFunction
                val finishChanged = composer.changed(totalPages) or composer.changedInstance(current) or (managerBits == 4 || composer.changedInstance(stateManager))
                var finishSlot = composer.rememberedValue()
                if (finishChanged || finishSlot === empty) {
                    // The finish action captures totalPages together with the screen and documents
                    // holders, so it can read the final page count and update both the screen and
                    // the home list.
                    val finish = ImportFinishAction(1)
                    finish.first = current
                    finish.second = stateManager
                    finish.third = totalPages
                    finish.fourth = screen
                    finish.fifth = documents
                    finishSlot = finish
                    composer.updateRememberedValue(finishSlot)
                }
                // The counters are read as plain values above, so a change in any of them
                // recomposes this branch and passes the new numbers to CameraScreen.
                CameraScreenKt.CameraScreen(total, loading, processedCount, hasFailures, onCaptured, onDone, finishSlot as NoArgFunction, composer, 6)
                composer.end(false)
            } else {
                // Screens other than HomeScreen, ImportScreen and EditorScreen render nothing here
                // and throw NoWhenBranchMatchedException.
                if (current !is EditorScreen) {
                    composer.startReplaceGroup(1219135866)
                    composer.end(false)
                    throw NoWhenBranchMatchedException()
                }
                composer.startReplaceGroup(1219298606)
                // The editor branch receives only the document id. renderDocumentEditor looks the
                // document up itself through stateManager.
                val documentId = current.documentId
                val backChanged = managerBits == 4 || composer.changedInstance(stateManager)
                var editorBackSlot = composer.rememberedValue()
                if (backChanged || editorBackSlot === empty) {
                    // This is the same action class as the home back action but variant 1. Here
                    // documents goes in the second field and screen in the third, the reverse of
                    // variant 0's order.
                    val back = NavigationActions(1)
                    back.first = stateManager
                    back.second = documents
                    back.third = screen
                    editorBackSlot = back
                    composer.updateRememberedValue(editorBackSlot)
                }
                val onBack = editorBackSlot as NoArgFunction
                val addChanged = composer.changedInstance(current)
                var addSlot = composer.rememberedValue()
                if (addChanged || addSlot === empty) {
                    // The add-page callback is built from the current EditorScreen and the screen
                    // holder, matching the done callback of the import branch but with variant 25.
                    val add = ScreenCallbacks(25)
                    add.first = current
                    add.second = screen
                    addSlot = add
                    composer.updateRememberedValue(addSlot)
                }
                val onAddPage = addSlot as NoArgFunction
                val finishedChanged = managerBits == 4 || composer.changedInstance(stateManager)
                var finishedSlot = composer.rememberedValue()
                if (finishedChanged || finishedSlot === empty) {
                    // The editor's finish callback captures pendingDocument, the holder that
                    // drives the home banner, together with documents and screen.
                    val finished = ScreenContent(5)
                    finished.first = stateManager
                    finished.second = pendingDocument
                    finished.third = documents
                    finished.fourth = screen
                    finishedSlot = finished
                    composer.updateRememberedValue(finishedSlot)
                }
                // (dirty shl 3) and 0x70 moves stateManager's slot from bits 1-3 here to bits 4-6,
                // where renderDocumentEditor keeps it. A 4 here arrives as 32.
                renderDocumentEditor(stateManager, documentId, onBack, onAddPage, finishedSlot as OneArgFunction, composer, 0x46 or ((dirty shl 3) and 0x70))
                composer.end(false)
            }
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        // Registers how this group recomposes when its scope is invalidated
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // The restart block needs only stateManager, because the screen and list state live in
            // remembered slots and survive a restart.
            val restart = DocumentScreenRestart(2)
            restart.first = stateManager
            scopeUpdate.block = restart
        }
    }

    /**
     * Full-page view of one page: a pager, a status line and four per-page actions. Precondition:
     * document.pageIds must not be empty, because the current page id is read at an index taken
     * with the range 0 to pageIds.size - 1. renderDocumentEditor calls this only when there is at
     * least one page.
     */
    @JvmStatic
    fun renderDocumentDetails(
        stateManager: DocumentState,
        document: DocumentInfo,
        page: Int,
        isProcessing: Boolean,
        onBack: NoArgFunction,
        onPageChanged: OneArgFunction,
        onBottomRightAction: OneArgFunction,
        onTopRightAction: OneArgFunction,
        onTopLeftAction: OneArgFunction,
        statusMessageId: Int?,
        onBottomLeftAction: OneArgFunction,
        composer: Composer,
        changed: Int,
    ) {
        composer.startRestartGroup(943648197)
        // Change codes are gathered here for stateManager, document, page, isProcessing,
        // onBottomRightAction and onTopRightAction. onBack, onPageChanged and onTopLeftAction
        // contribute only the bits the caller already set in changed.
        val dirty = changed or (if (composer.changedInstance(stateManager)) 32 else 16) or (if (composer.changed(document)) 256 else 128) or
            (if (composer.changedInt(page)) 2048 else 1024) or (if (composer.changedBoolean(isProcessing)) 16384 else 8192) or
            (if (composer.changedInstance(onBottomRightAction)) 8388608 else 4194304) or (if (composer.changedInstance(onTopRightAction)) 67108864 else 33554432)
        // dirty1 holds the codes for the last two parameters. It starts without any caller bits,
        // because the method takes only one changed value.
        val dirty1 = (if (composer.changed(statusMessageId)) 4 else 2) or (if (composer.changedInstance(onBottomLeftAction)) 32 else 16)
        // The body is skipped only when bit 0 of dirty is clear, every slot picked by 0x12492493
        // has its lowest bit (the same code) set, which gives the pattern 306783378, and both
        // dirty1 slots read the same code, which together equal 18.
        if (composer.shouldExecute(dirty and 1, (0x12492493 and dirty) != 306783378 || (dirty1 and 0x13) != 18)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val documentBits = dirty and 0x380
            // documentBits == 256 means document was reported as a different value at entry. That
            // drives both the page-count provider and the pager key function below.
            val documentChanged = documentBits == 256
            var pageCountSlot = composer.rememberedValue()
            val empty = ComposerSlots.EMPTY
            if (documentChanged || pageCountSlot === empty) {
                // The page-count provider captures document, so it reads the page list of the
                // document it was built with.
                val pageCount = PageCountProvider(26)
                pageCount.first = document
                pageCountSlot = pageCount
                composer.updateRememberedValue(pageCountSlot)
            }
            val pageCount = pageCountSlot as NoArgFunction
            val pageBits = dirty shr 9
            val noSavedState = arrayOfNulls<Any>(0)
            val saver = DefaultPagerState.SAVER
            // pageBits puts page's slot at 0xe. The xor test asks composer.changedInt(page) only when the
            // slot holds none of 2, 4 or 6. (pageBits and 6) == 4 covers a reported change.
            // Worked: slot 4 gives 4 xor 6 = 2, which skips the call, and then 4 == 4 is true.
            val stateChanged = ((((pageBits and 0xe) xor 6) > 4 && composer.changedInt(page)) || (pageBits and 6) == 4) or
                composer.changed(0.0f) or composer.changed(pageCount)
            var factorySlot = composer.rememberedValue()
            if (stateChanged || factorySlot === empty) {
                // page and the page-count provider feed the factory that rememberSaveable calls
                // when it has no stored pager state.
                val factory = PagerStateFactory(0)
                factory.first = page
                factory.second = pageCount
                factorySlot = factory
                composer.updateRememberedValue(factorySlot)
            }
            // Saveable pager state; the page count provider is refreshed on every composition
            val pagerState = Saveables.rememberSaveable(noSavedState, saver, factorySlot as NoArgFunction, composer, 0) as DefaultPagerState
            pagerState.pageCountState.value = pageCount
            val currentPage = pagerState.currentPage
            val pagerChanged = composer.changed(pagerState)
            var pageEffectSlot = composer.rememberedValue()
            if (pagerChanged || pageEffectSlot === empty) {
                // The page-change effect captures onPageChanged and pagerState. It is keyed by
                // currentPage, so every settled page change relaunches it. The editor passes a
                // StateUpdater over selectedPage as onPageChanged.
                pageEffectSlot = PageChangeEffect(onPageChanged, pagerState, null, 8)
                composer.updateRememberedValue(pageEffectSlot)
            }
            Effects.launchedEffect(pageEffectSlot as TwoArgFunction, composer, currentPage)
            BackHandlers.backHandler(false, onBack, composer, 48, 1)
            // The title receives the one-based page and the page total. For example, pager page 2
            // of a five-page document formats with 3 and 5.
            val titleArgs = arrayOfNulls<Any>(2)
            titleArgs[0] = pagerState.currentPage + 1
            val pageIds = document.pageIds
            titleArgs[1] = pageIds.size
            AppWidgets.topBar(StringResources.format(2131624040, titleArgs, composer), false, onBack, StringResources.get(2131624064, composer), null, composer, 384, 18)
            val fill = SizeModifiers.FILL_MAX_WIDTH
            val pagerModifier = Backgrounds.background(WeightModifier(1.0f).then(fill), colorScheme.surface, Shapes.RECTANGLE)
            var keySlot = composer.rememberedValue()
            if (documentChanged || keySlot === empty) {
                // The pager's key function captures document and is rebuilt with it, so the pager
                // keys its pages from the current page list.
                val key = ValueCallbacks(6)
                key.first = document
                keySlot = key
                composer.updateRememberedValue(keySlot)
            }
            val pageKey = keySlot as OneArgFunction
            // A new content object holding stateManager and document is built on each composition
            // and passed to rememberComposableLambda under a fixed key.
            val pageContent = PagerPageContent()
            pageContent.first = stateManager
            pageContent.second = document
            // horizontalPager gets the saveable state, the weighted surface-colored modifier and
            // pageKey; the remaining optional arguments are passed as null or false.
            Pagers.horizontalPager(pagerState, pagerModifier, null, null, null, null, false, pageKey, null, null, null, ComposableLambdas.rememberComposableLambda(348087780, pageContent, composer), composer, 0)
            val bottomModifier = Paddings.paddingAll(SystemBarPadding.navigationBars(fill), 16.0f)
            val bottomPolicy = Columns.measurePolicy(Arrangements.spacedBy(10.0f), Alignments.CENTER_HORIZONTALLY, composer, 6)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, bottomModifier)
            composer.startReusableNode()
            val nodeFactory = NodeFactory.CONSTRUCTOR
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY
            Updaters.set(setMeasurePolicy, composer, bottomPolicy)
            val setLocalMap = NodeSetters.SET_LOCAL_MAP
            Updaters.set(setLocalMap, composer, localMap)
            val setKeyHash = NodeSetters.SET_COMPOSITE_KEY
            Updaters.set(setKeyHash, composer, keyHash)
            Updaters.applyPending(composer)
            val setModifier = NodeSetters.SET_MODIFIER
            Updaters.set(setModifier, composer, materialized)
            // The id used by the four actions comes from the pager, not from the page argument.
            // For example, with 3 pages and currentPage 4 the index is coerced to 2, the last
            // page.
            val currentPageId = pageIds[pagerState.currentPage.coerceIn(0, pageIds.size - 1)]
            // While processing, the status text uses one fixed resource. Otherwise it shows
            // statusMessageId, or a default when that is null. The error color is used only for
            // one specific statusMessageId and never while processing.
            AppTheme.ThemedText(
                StringResources.get(if (isProcessing) 2131624016 else statusMessageId ?: 2131624005, composer),
                null,
                TextStyles.MEDIUM,
                if (!isProcessing && statusMessageId != null && statusMessageId == 2131624054) colorScheme.error else colorScheme.secondaryText,
                0,
                composer,
                0,
                50,
            )
            val rowSpacing = Arrangements.spacedBy(10.0f)
            val centerVertically = Alignments.CENTER_VERTICALLY
            val topRowPolicy = Rows.measurePolicy(rowSpacing, centerVertically, composer, 6)
            val topRowKeyHash = composer.compoundKeyHash.hashCode()
            val topRowLocalMap = composer.currentLocalMap()
            val rowModifier = ModifierRoot.INSTANCE
            val topRowMaterialized = ModifierMaterializer.materialize(composer, rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updaters.set(setMeasurePolicy, composer, topRowPolicy)
            Updaters.set(setLocalMap, composer, topRowLocalMap)
            Updaters.set(setKeyHash, composer, topRowKeyHash)
            Updaters.applyPending(composer)
            Updaters.set(setModifier, composer, topRowMaterialized)
            val topLeftLabel = StringResources.get(2131624027, composer)
            // The top-left action captures currentPageId, so it is rebuilt when the pager moves to
            // another page.
            val topLeftChanged = composer.changed(currentPageId)
            var topLeftSlot = composer.rememberedValue()
            if (topLeftChanged || topLeftSlot === empty) {
                val action = PageActions(0)
                action.first = onTopLeftAction
                action.second = currentPageId
                topLeftSlot = action
                composer.updateRememberedValue(topLeftSlot)
            }
            val onTopLeft = topLeftSlot as NoArgFunction
            val topLeftModifier = WeightModifier(1.0f)
            val topLeftEnabled: Boolean
            if (!isProcessing) {
                // Only enabled when the page's image file exists on disk
                val pageFile = document.pages[currentPageId]
                topLeftEnabled = pageFile != null && File(stateManager.documentDir(document.id), pageFile.fileName).isFile
            } else {
                topLeftEnabled = false
            }
            AppWidgets.button(topLeftLabel, onTopLeft, topLeftModifier, false, topLeftEnabled, 0.0f, 0L, composer, 0, 104)
            val topRightLabel = StringResources.get(2131623999, composer)
            // 0xe000000 is onTopRightAction's slot, and 67108864 is its changed code. Either a new
            // callback or a new page id rebuilds this action.
            val topRightChanged = ((dirty and 0xe000000) == 67108864) or composer.changed(currentPageId)
            var topRightSlot = composer.rememberedValue()
            if (topRightChanged || topRightSlot === empty) {
                val action = PageActions(1)
                action.first = onTopRightAction
                action.second = currentPageId
                topRightSlot = action
                composer.updateRememberedValue(topRightSlot)
            }
            val onTopRight = topRightSlot as NoArgFunction
            val topRightModifier = WeightModifier(1.0f)
            // The three remaining actions depend only on the processing flag, unlike the top-left
            // action, which also needs the page file on disk.
            val actionsEnabled = !isProcessing
            AppWidgets.button(topRightLabel, onTopRight, topRightModifier, false, actionsEnabled, 0.0f, 0L, composer, 0, 104)
            composer.end(true)
            val bottomRowPolicy = Rows.measurePolicy(Arrangements.spacedBy(10.0f), centerVertically, composer, 6)
            val bottomRowKeyHash = composer.compoundKeyHash.hashCode()
            val bottomRowLocalMap = composer.currentLocalMap()
            val bottomRowMaterialized = ModifierMaterializer.materialize(composer, rowModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updaters.set(setMeasurePolicy, composer, bottomRowPolicy)
            Updaters.set(setLocalMap, composer, bottomRowLocalMap)
            Updaters.set(setKeyHash, composer, bottomRowKeyHash)
            Updaters.applyPending(composer)
            Updaters.set(setModifier, composer, bottomRowMaterialized)
            val bottomLeftLabel = StringResources.get(2131624053, composer)
            // 0x70 is onBottomLeftAction's slot in dirty1, and 32 is its changed code.
            val bottomLeftChanged = ((dirty1 and 0x70) == 32) or composer.changed(currentPageId)
            var bottomLeftSlot = composer.rememberedValue()
            if (bottomLeftChanged || bottomLeftSlot === empty) {
                val action = PageActions(2)
                action.first = onBottomLeftAction
                action.second = currentPageId
                bottomLeftSlot = action
                composer.updateRememberedValue(bottomLeftSlot)
            }
            AppWidgets.button(bottomLeftLabel, bottomLeftSlot as NoArgFunction, WeightModifier(1.0f), false, actionsEnabled, 0.0f, 0L, composer, 0, 104)
            val bottomRightLabel = StringResources.get(2131624039, composer)
            // 0x1c00000 is onBottomRightAction's slot, and 8388608 is its changed code.
            val bottomRightChanged = ((dirty and 0x1c00000) == 8388608) or composer.changed(currentPageId)
            var bottomRightSlot = composer.rememberedValue()
            if (bottomRightChanged || bottomRightSlot === empty) {
                val action = PageActions(3)
                action.first = onBottomRightAction
                action.second = currentPageId
                bottomRightSlot = action
                composer.updateRememberedValue(bottomRightSlot)
            }
            // The bottom-right button is the only one in this view given an explicit color,
            // colorScheme.primary.
            AppWidgets.button(bottomRightLabel, bottomRightSlot as NoArgFunction, WeightModifier(1.0f), false, actionsEnabled, 0.0f, colorScheme.primary, composer, 0, 40)
            // The first end(true) closes the bottom row node and the second closes the column node
            // opened for the bottom panel.
            composer.end(true)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // The restart block stores all eleven arguments in its fields, so a restarted pass
            // sees the same inputs as this one.
            val restart = PageDetailsRestart(1)
            restart.fourth = stateManager
            restart.fifth = document
            restart.first = page
            restart.second = isProcessing
            restart.sixth = onBack
            restart.third = onPageChanged
            restart.seventh = onBottomRightAction
            restart.eighth = onTopRightAction
            restart.ninth = onTopLeftAction
            restart.tenth = statusMessageId
            restart.eleventh = onBottomLeftAction
            scopeUpdate.block = restart
        }
    }

    /**
     * Renders a rounded card with a message and one action button. Both the home banner and the
     * editor's undo card use it.
     */
    @JvmStatic
    fun renderMessageCard(message: String, onAction: NoArgFunction, composer: Composer, changed: Int) {
        composer.startRestartGroup(971714210)
        // Here the message takes the first slot, 0xe, with codes 4 and 2, and onAction takes 0x70,
        // with codes 32 and 16.
        val dirty = (if (composer.changed(message)) 4 else 2) or changed or (if (composer.changedInstance(onAction)) 32 else 16)
        // 18 is the same code in both slots (2 or 16), so the card is skipped when neither the
        // message nor the action changed and bit 0 is clear.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val cardModifier = Backgrounds.background(SizeModifiers.FILL_MAX_WIDTH, colorScheme.surfaceVariant, CornerShapes.CARD).padding(14.dp, 4.dp, 6.dp, 4.dp)
            val centerVertically = Alignments.CENTER_VERTICALLY
            val rowPolicy = Rows.measurePolicy(Arrangements.START, centerVertically, composer, 48)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, cardModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(NodeFactory.CONSTRUCTOR)
            } else {
                composer.useNode()
            }
            Updaters.set(NodeSetters.SET_MEASURE_POLICY, composer, rowPolicy)
            Updaters.set(NodeSetters.SET_LOCAL_MAP, composer, localMap)
            Updaters.set(NodeSetters.SET_COMPOSITE_KEY, composer, keyHash)
            Updaters.applyPending(composer)
            Updaters.set(NodeSetters.SET_MODIFIER, composer, materialized)
            // (dirty and 0xe) passes the message's change code on to ThemedText's first slot
            // unchanged, because the message is that function's first argument too.
            AppTheme.ThemedText(message, WeightModifier(1.0f), TextStyles.MEDIUM, colorScheme.onSurface, 2, composer, (dirty and 0xe) or 0x6000, 32)
            // (dirty and 0x70) likewise passes onAction's code on, since the action is the
            // button's second argument. The button label is a fixed resource.
            AppWidgets.button(StringResources.get(2131624032, composer), onAction, null, false, false, 40.0f, 0L, composer, (dirty and 0x70) or 0x30000, 92)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            val restart = MessageCardRestart(10)
            restart.first = message
            restart.second = onAction
            scopeUpdate.block = restart
        }
    }

    /**
     * Chooses one of four editor views from remembered state, in order: an effect when the
     * document is missing, the cropper when a crop page id is set, the page details when a page is
     * selected, and otherwise the page grid with the title, export and save panel.
     */
    @JvmStatic
    fun renderDocumentEditor(
        stateManager: DocumentState,
        documentId: String,
        onBack: NoArgFunction,
        onAddPage: NoArgFunction,
        onFinished: OneArgFunction,
        composer: Composer,
        changed: Int,
    ) {
        composer.startRestartGroup(2022247565)
        // Slots: stateManager 0x70, documentId 0x380, onBack 0x1c00, onAddPage 0xe000 and
        // onFinished 0x70000, each holding its changed code or its same code.
        val dirty = changed or (if (composer.changedInstance(stateManager)) 32 else 16) or (if (composer.changed(documentId)) 256 else 128) or
            (if (composer.changedInstance(onBack)) 2048 else 1024) or (if (composer.changedInstance(onAddPage)) 16384 else 8192) or
            (if (composer.changedInstance(onFinished)) 131072 else 65536)
        // 74898 is the same code in each of the five argument slots with bit 0 clear; any other
        // pattern under the mask 0x12493 builds the body.
        if (composer.shouldExecute(dirty and 1, (0x12493 and dirty) != 74898)) {
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val context = composer.consume(AndroidLocals.LOCAL_CONTEXT) as Context
            var scopeSlot = composer.rememberedValue()
            val empty = ComposerSlots.EMPTY
            if (scopeSlot === empty) {
                scopeSlot = CoroutineScopes.createCompositionCoroutineScope(composer)
                composer.updateRememberedValue(scopeSlot)
            }
            val scope = scopeSlot as CoroutineScope
            var recognizerSlot = composer.rememberedValue()
            if (recognizerSlot === empty) {
                // Builds the on-device Latin text recognizer client
                val holder = RecognizerHolder()
                recognizerSlot = holder
                val options = RecognizerOptions.LATIN
                // The recognizer core and executor come from the shared component registry, so
                // several clients can share one core.
                val registry = ComponentRegistry.getInstance().get(RecognizerComponents::class.java) as RecognizerComponents
                val recognizerCore = registry.coreFactory.create(options) as RecognizerCore
                val executor = registry.executors.executor.get() as Executor
                val logger = EventLogger.forName(options.loggingName())
                val client = TextRecognizer()
                client.closed = AtomicBoolean(false)
                client.core = recognizerCore
                val cancellation = CancellationSource(4)
                client.cancellation = cancellation
                client.executor = executor
                // The core's client count is raised before loading starts. load then runs on the
                // registry executor with the client's cancellation token, and a failure of that
                // task goes to LoadFailureListener.
                recognizerCore.clientCount.incrementAndGet()
                val token = cancellation.token
                val loadTask = recognizerCore.load(executor, LoadWork.DEFAULT, token)
                loadTask.addOnFailureListener(ListenerExecutor.DEFAULT, LoadFailureListener.DEFAULT)
                client.options = options
                val event = EventDetails()
                // The creation event records the thick client type when the options are bundled
                // and the thin type otherwise, along with the Latin script options.
                event.clientType = if (options.isBundled()) ClientType.TYPE_THICK else ClientType.TYPE_THIN
                val script = ScriptOptions()
                script.script = Script.LATIN
                val textOptions = TextOptions()
                textOptions.a = null
                textOptions.b = null
                textOptions.scriptOptions = script
                event.textOptions = textOptions
                logger.log(LoggedEvent(event, 1), EventType.ON_DEVICE_TEXT_CREATE, logger.currentTime())
                // The client is stored in the holder only after it is fully set up. The slot has
                // no key, so one recognizer serves the editor for as long as it stays composed.
                holder.recognizer = client
                composer.updateRememberedValue(recognizerSlot)
            }
            val recognizer = recognizerSlot as RecognizerHolder
            var partnerSlot = composer.rememberedValue()
            if (partnerSlot === empty) {
                // The installed-package check for a fixed package name runs once per composition
                // of the editor. The remembered Boolean is then captured by the page export,
                // document export and save handlers.
                partnerSlot = InstalledPackages.get(context).contains("plinth.voll")
                composer.updateRememberedValue(partnerSlot)
            }
            val hasPartnerApp = partnerSlot as Boolean
            var pageStatusSlot = composer.rememberedValue()
            if (pageStatusSlot === empty) {
                pageStatusSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(pageStatusSlot)
            }
            // Status for the per-page export, read as Int? and passed to renderDocumentDetails as
            // statusMessageId.
            val pageStatusMessage = pageStatusSlot as MutableState<Any?>
            val idBits = dirty and 0x380
            val idChanged = idBits == 256
            var documentSlot = composer.rememberedValue()
            // A changed documentId reloads the document from stateManager. findDocument returning
            // null sends the editor into the missing-document branch below.
            if (idChanged || documentSlot === empty) {
                documentSlot = States.mutableStateOf(stateManager.findDocument(documentId))
                composer.updateRememberedValue(documentSlot)
            }
            val document = documentSlot as MutableState<Any?>
            var selectedSlot = composer.rememberedValue()
            if (selectedSlot === empty) {
                selectedSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(selectedSlot)
            }
            val selectedPage = selectedSlot as MutableState<Any?>
            var cropSlot = composer.rememberedValue()
            if (cropSlot === empty) {
                cropSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(cropSlot)
            }
            val cropPageId = cropSlot as MutableState<Any?>
            // The title text is reset from the freshly loaded document when the id changes, and
            // falls back to an empty string when there is no document.
            val titleChanged = idBits == 256
            var titleSlot = composer.rememberedValue()
            if (titleChanged || titleSlot === empty) {
                val initial = document.value as DocumentInfo?
                titleSlot = States.mutableStateOf(initial?.title ?: "")
                composer.updateRememberedValue(titleSlot)
            }
            val titleText = titleSlot as MutableState<Any?>
            var busySlot = composer.rememberedValue()
            if (busySlot === empty) {
                busySlot = States.mutableStateOf(false)
                composer.updateRememberedValue(busySlot)
            }
            val isBusy = busySlot as MutableState<Any?>
            var statusSlot = composer.rememberedValue()
            if (statusSlot === empty) {
                statusSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(statusSlot)
            }
            val statusMessage = statusSlot as MutableState<Any?>
            var deletionSlot = composer.rememberedValue()
            if (deletionSlot === empty) {
                deletionSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(deletionSlot)
            }
            // Holds a Pair of the removed page's index and id while the undo card is shown, or
            // null otherwise.
            val pendingDeletion = deletionSlot as MutableState<Any?>
            var dragSlot = composer.rememberedValue()
            if (dragSlot === empty) {
                dragSlot = States.mutableStateOf(null)
                composer.updateRememberedValue(dragSlot)
            }
            val draggedPage = dragSlot as MutableState<Any?>
            val current = document.value as DocumentInfo?
            if (current == null) {
                composer.startReplaceGroup(-728027897)
                // 0x1c00 is onBack's slot, and 2048 is its changed code.
                val backChanged = (dirty and 0x1c00) == 2048
                var missingSlot = composer.rememberedValue()
                if (backChanged || missingSlot === empty) {
                    // The missing-document effect captures onBack and is launched with the key
                    // Unit, so it starts once on entering this branch and is not restarted by
                    // recompositions.
                    missingSlot = MissingDocumentEffect(onBack, null, 3)
                    composer.updateRememberedValue(missingSlot)
                }
                Effects.launchedEffect(missingSlot as TwoArgFunction, composer, Unit)
                // This branch returns early, so it must close its replace group, end the restart
                // group and register its own restart block here. Otherwise the groups would be
                // left open.
                composer.end(false)
                val scopeUpdate = composer.endRestartGroup()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(0)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.block = restart
                }
                return
            }
            val pageIds = current.pageIds
            // An empty group with its own key takes the place of the missing-document branch, so
            // the group sequence differs from the one built when the document is null.
            composer.startReplaceGroup(-727983691)
            composer.end(false)
            // latestDocument keeps one State object whose value follows current. The drag handler
            // reads the newest document through it without the State identity changing.
            val latestDocument = States.rememberUpdatedState(current, composer)
            val cropId = cropPageId.value as String?
            val cropPage = if (cropId != null) current.pages[cropId] else null
            // The crop view needs both a crop id and a page still present in current.pages. If the
            // page is gone, the editor falls through to the details or grid view while cropPageId
            // keeps its value.
            if (cropId != null && cropPage != null) {
                composer.startReplaceGroup(-727264522)
                val managerBits = dirty and 0x70
                val loaderChanged = (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or composer.changedInstance(cropPage)
                var loaderSlot = composer.rememberedValue()
                if (loaderChanged || loaderSlot === empty) {
                    // The loader captures the document and page being cropped and is rebuilt when
                    // either instance or stateManager changes.
                    val loader = PageBitmapLoader(stateManager, current, cropPage, null, 3)
                    composer.updateRememberedValue(loader)
                    loaderSlot = loader
                }
                val loadBitmap = loaderSlot as TwoArgFunction
                var bitmapSlot = composer.rememberedValue()
                if (bitmapSlot === empty) {
                    bitmapSlot = States.mutableStateOf(null)
                    composer.updateRememberedValue(bitmapSlot)
                }
                val bitmapState = bitmapSlot as MutableState<Any?>
                val effectChanged = composer.changedInstance(loadBitmap)
                var effectSlot = composer.rememberedValue()
                if (effectChanged || effectSlot === empty) {
                    // bitmapState starts as null, so the cropper is first shown without a bitmap.
                    // The effect, keyed by cropId, fills the bitmap in once loadBitmap finishes.
                    effectSlot = BitmapLoadEffect(loadBitmap, bitmapState, null, 0)
                    composer.updateRememberedValue(effectSlot)
                }
                Effects.launchedEffect(effectSlot as TwoArgFunction, composer, cropId)
                var backSlot = composer.rememberedValue()
                if (backSlot === empty) {
                    // Both the system back handler and the cropper's cancel get a DismissAction
                    // over cropPageId, as variants 6 and 7.
                    val dismiss = DismissAction(6)
                    dismiss.first = cropPageId
                    backSlot = dismiss
                    composer.updateRememberedValue(backSlot)
                }
                BackHandlers.backHandler(false, backSlot as NoArgFunction, composer, 48, 1)
                val bitmap = bitmapState.value as Bitmap?
                val cropPoints = cropPage.cropPoints
                val busy = isBusy.value as Boolean
                var cancelSlot = composer.rememberedValue()
                if (cancelSlot === empty) {
                    val dismiss = DismissAction(7)
                    dismiss.first = cropPageId
                    cancelSlot = dismiss
                    composer.updateRememberedValue(cancelSlot)
                }
                val onCancel = cancelSlot as NoArgFunction
                val confirmChanged = composer.changedInstance(scope) or composer.changed(document) or (managerBits == 32 || composer.changedInstance(stateManager)) or
                    composer.changedInstance(current) or composer.changedInstance(cropPage) or composer.changed(cropId)
                var confirmSlot = composer.rememberedValue()
                if (confirmChanged || confirmSlot === empty) {
                    // The confirm handler captures scope and isBusy along with the page, the crop
                    // id, and the document and cropPageId holders, so it can mark the editor busy
                    // while it writes the crop, update the document and close the cropper.
                    val confirm = CropConfirmHandler()
                    confirm.first = scope
                    confirm.second = isBusy
                    confirm.third = stateManager
                    confirm.fourth = current
                    confirm.fifth = cropPage
                    confirm.sixth = cropId
                    confirm.seventh = document
                    confirm.eighth = cropPageId
                    confirmSlot = confirm
                    composer.updateRememberedValue(confirmSlot)
                }
                // busy is passed to the cropper, so the cropper is given the editor's busy state
                // while a confirm is running.
                PageCropper.content(bitmap, cropPoints, busy, onCancel, confirmSlot as OneArgFunction, composer, 24582)
                composer.end(false)
                val scopeUpdate = composer.endRestartGroup()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(3)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.block = restart
                }
                return
            }
            composer.startReplaceGroup(-726312171)
            composer.end(false)
            val selected = selectedPage.value as Int?
            if (selected != null && !pageIds.isEmpty()) {
                composer.startReplaceGroup(-726174593)
                // selected can point past the end after pages are removed, so it is coerced into
                // 0 to pageIds.size - 1 before use.
                val pageIndex = selected.coerceIn(0, pageIds.size - 1)
                val busy = isBusy.value as Boolean
                var closeSlot = composer.rememberedValue()
                if (closeSlot === empty) {
                    // Closing the details uses a DismissAction over selectedPage, as variant 8.
                    val dismiss = DismissAction(8)
                    dismiss.first = selectedPage
                    closeSlot = dismiss
                    composer.updateRememberedValue(closeSlot)
                }
                val onClose = closeSlot as NoArgFunction
                var pageChangedSlot = composer.rememberedValue()
                if (pageChangedSlot === empty) {
                    // The pager reports page changes through this updater, which keeps
                    // selectedPage in step with swipes.
                    val update = StateUpdater(4)
                    update.first = selectedPage
                    pageChangedSlot = update
                    composer.updateRememberedValue(pageChangedSlot)
                }
                val onPageChanged = pageChangedSlot as OneArgFunction
                val baseChanged = composer.changedInstance(current) or composer.changed(document)
                val managerBits = dirty and 0x70
                val bottomRightChanged = baseChanged or (managerBits == 32 || composer.changedInstance(stateManager))
                var bottomRightSlot = composer.rememberedValue()
                if (bottomRightChanged || bottomRightSlot === empty) {
                    // The bottom-right handler captures pendingDeletion and selectedPage next to
                    // the document holders; pendingDeletion is the holder the undo card below
                    // reads.
                    val handlers = PageEditHandlers(3)
                    handlers.first = current
                    handlers.second = stateManager
                    handlers.fifth = pendingDeletion
                    handlers.third = document
                    handlers.fourth = selectedPage
                    bottomRightSlot = handlers
                    composer.updateRememberedValue(bottomRightSlot)
                }
                val onBottomRight = bottomRightSlot as OneArgFunction
                val topRightChanged = composer.changedInstance(scope) or composer.changed(document) or (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current)
                var topRightSlot = composer.rememberedValue()
                if (topRightChanged || topRightSlot === empty) {
                    // The top-right handler captures scope and isBusy, so it can run its work in a
                    // coroutine while the editor shows as busy.
                    val handlers = PageEditHandlers(4)
                    handlers.first = scope
                    handlers.fifth = isBusy
                    handlers.second = stateManager
                    handlers.third = current
                    handlers.fourth = document
                    topRightSlot = handlers
                    composer.updateRememberedValue(topRightSlot)
                }
                val onTopRight = topRightSlot as OneArgFunction
                var topLeftSlot = composer.rememberedValue()
                if (topLeftSlot === empty) {
                    // Passed as onTopLeftAction; it wraps cropPageId, the holder whose value
                    // selects the crop branch above.
                    val update = StateUpdater(5)
                    update.first = cropPageId
                    topLeftSlot = update
                    composer.updateRememberedValue(topLeftSlot)
                }
                val onTopLeft = topLeftSlot as OneArgFunction
                val pageStatus = pageStatusMessage.value as Int?
                val exportChanged = composer.changedInstance(scope) or (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or
                    composer.changedInstance(recognizer) or composer.changedInstance(context)
                var exportSlot = composer.rememberedValue()
                if (exportChanged || exportSlot === empty) {
                    // The per-page export handler writes through pageStatusMessage, the holder
                    // read above as pageStatus. It also captures the recognizer, the context and
                    // the installed-package flag.
                    val export = PageExportHandler()
                    export.first = scope
                    export.second = isBusy
                    export.third = pageStatusMessage
                    export.fourth = hasPartnerApp
                    export.fifth = context
                    export.sixth = current
                    export.seventh = stateManager
                    export.eighth = recognizer
                    exportSlot = export
                    composer.updateRememberedValue(exportSlot)
                }
                // managerBits is stateManager's 0x70 slot here, and it sits at 0x70 in
                // renderDocumentDetails too, so it is ORed in without shifting.
                renderDocumentDetails(stateManager, current, pageIndex, busy, onClose, onPageChanged, onBottomRight, onTopRight, onTopLeft, pageStatus, exportSlot as OneArgFunction, composer, 0x301b0046 or managerBits)
                composer.end(false)
                val scopeUpdate = composer.endRestartGroup()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(1)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.block = restart
                }
                return
            }
            composer.startReplaceGroup(-724123819)
            composer.end(false)
            // (dirty shr 3) and 0x380 moves onBack's slot from 0x1c00 to 0x380, where topBar keeps
            // its third argument. For example, a changed code of 2048 arrives as 256.
            AppWidgets.topBar(current.title, false, onBack, StringResources.get(2131624064, composer), null, composer, (dirty shr 3) and 0x380, 18)
            val gridState = LazyGrids.rememberLazyGridState(composer)
            // Three fixed columns of thumbnails.
            val gridCells = GridCells.Fixed(3)
            val fill = SizeModifiers.FILL_MAX_WIDTH
            val gridBaseModifier = WeightModifier(1.0f).then(fill)
            val dragBaseChanged = composer.changed(gridState) or composer.changed(latestDocument) or composer.changed(document)
            val managerBits = dirty and 0x70
            val dragChanged = dragBaseChanged or (managerBits == 32 || composer.changedInstance(stateManager))
            var dragHandlerSlot = composer.rememberedValue()
            if (dragChanged || dragHandlerSlot === empty) {
                // The drag handler captures gridState, latestDocument, draggedPage, stateManager
                // and document, and is rebuilt when any of those is reported changed.
                val dragHandler = GridDragHandler()
                dragHandler.gridState = gridState
                dragHandler.latestDocument = latestDocument
                dragHandler.draggedPage = draggedPage
                dragHandler.stateManager = stateManager
                dragHandler.document = document
                dragHandlerSlot = dragHandler
                composer.updateRememberedValue(dragHandlerSlot)
            }
            val gridModifier = gridBaseModifier.pointerInput(Unit, dragHandlerSlot as PointerInputEventHandler)
            val gridPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp)
            val verticalSpacing = Arrangements.spacedBy(12.0f)
            val horizontalSpacing = Arrangements.spacedBy(12.0f)
            // (dirty and 0xe000) == 16384 means onAddPage changed, since the grid content captures
            // it.
            val gridChanged = composer.changedInstance(current) or composer.changed(colorScheme) or (managerBits == 32 || composer.changedInstance(stateManager)) or
                ((dirty and 0xe000) == 16384)
            var gridContentSlot = composer.rememberedValue()
            if (gridChanged || gridContentSlot === empty) {
                // The grid content captures draggedPage and selectedPage, so a tap on a thumbnail
                // can open the details view and a drag can be drawn from the shared dragged-page
                // state.
                val gridContent = PageGridContent(1)
                gridContent.first = current
                gridContent.second = colorScheme
                gridContent.third = draggedPage
                gridContent.fourth = selectedPage
                gridContent.fifth = stateManager
                gridContent.sixth = onAddPage
                gridContentSlot = gridContent
                composer.updateRememberedValue(gridContentSlot)
            }
            // The grid takes the weighted modifier with the pointer input, the remembered grid
            // state and 12 units of spacing on both axes.
            LazyGrids.lazyVerticalGrid(gridCells, gridModifier, gridState, gridPadding, horizontalSpacing, verticalSpacing, null, false, null, gridContentSlot as OneArgFunction, composer, 1772544)
            val bottomModifier = Paddings.paddingAll(SystemBarPadding.navigationBars(fill), 16.0f)
            val bottomPolicy = Columns.measurePolicy(Arrangements.spacedBy(10.0f), Alignments.CENTER_HORIZONTALLY, composer, 6)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, bottomModifier)
            composer.startReusableNode()
            val nodeFactory = NodeFactory.CONSTRUCTOR
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = NodeSetters.SET_MEASURE_POLICY
            Updaters.set(setMeasurePolicy, composer, bottomPolicy)
            val setLocalMap = NodeSetters.SET_LOCAL_MAP
            Updaters.set(setLocalMap, composer, localMap)
            val setKeyHash = NodeSetters.SET_COMPOSITE_KEY
            Updaters.set(setKeyHash, composer, keyHash)
            Updaters.applyPending(composer)
            val setModifier = NodeSetters.SET_MODIFIER
            Updaters.set(setModifier, composer, materialized)
            val deletion = pendingDeletion.value as Pair<*, *>?
            if (deletion == null) {
                composer.startReplaceGroup(-1193582829)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-1193582828)
                // The pending deletion pairs the removed index with the page id. The undo action
                // captures both.
                val deleteIndex = (deletion.first as Number).toInt()
                val deletePageId = deletion.second as String
                val undoLabel = StringResources.get(2131624038, composer)
                val undoChanged = composer.changed(document) or (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or
                    composer.changed(deletePageId) or composer.changedInt(deleteIndex)
                var undoSlot = composer.rememberedValue()
                if (undoChanged || undoSlot === empty) {
                    // The undo action captures the index and id from the pair plus the document
                    // and pendingDeletion holders, so it can restore the page at its old position
                    // and clear the card.
                    val undo = DeletePageAction(1)
                    undo.second = stateManager
                    undo.third = current
                    undo.fourth = deletePageId
                    undo.first = deleteIndex
                    undo.fifth = document
                    undo.sixth = pendingDeletion
                    undoSlot = undo
                    composer.updateRememberedValue(undoSlot)
                }
                renderMessageCard(undoLabel, undoSlot as NoArgFunction, composer, 0)
                var resetSlot = composer.rememberedValue()
                if (resetSlot === empty) {
                    // The reset effect object is created once over pendingDeletion. Keying
                    // launchedEffect by deletePageId restarts it when another page is deleted
                    // while a card is showing.
                    resetSlot = StateResetEffect(pendingDeletion, null, 2)
                    composer.updateRememberedValue(resetSlot)
                }
                Effects.launchedEffect(resetSlot as TwoArgFunction, composer, deletePageId)
                composer.end(false)
            }
            val status = statusMessage.value as Int?
            if (status != null) {
                composer.startReplaceGroup(2039716302)
                val statusText = StringResources.get(status, composer)
                val statusColor: Long
                // Two status ids use the error color, one uses the success color, and every other
                // id uses primary.
                if (status != 2131624023 && status != 2131624024) {
                    if (status == 2131624025) {
                        statusColor = colorScheme.success
                    } else {
                        statusColor = colorScheme.primary
                    }
                } else {
                    statusColor = colorScheme.error
                }
                AppTheme.ThemedText(statusText, null, TextStyles.MEDIUM, statusColor, 0, composer, 0, 50)
                composer.end(false)
            } else {
                composer.startReplaceGroup(2039722133)
                // With no status set, a fixed resource is shown in the secondary text color.
                AppTheme.ThemedText(StringResources.get(2131624043, composer), null, TextStyles.MEDIUM, colorScheme.secondaryText, 0, composer, 0, 50)
                composer.end(false)
            }
            val titleLabel = StringResources.get(2131624019, composer)
            val titleValue = titleText.value as String
            val titleStateChanged = composer.changed(titleText)
            var titleChangeSlot = composer.rememberedValue()
            if (titleStateChanged || titleChangeSlot === empty) {
                // The title field writes through this updater into titleText. The export and save
                // handlers capture that holder and read the text when they run.
                val update = StateUpdater(3)
                update.first = titleText
                titleChangeSlot = update
                composer.updateRememberedValue(titleChangeSlot)
            }
            val onTitleChange = titleChangeSlot as OneArgFunction
            AppWidgets.textField(titleLabel, titleValue, onTitleChange, null, null, null, null, composer, 0)
            val rowPolicy = Rows.measurePolicy(Arrangements.spacedBy(10.0f), Alignments.CENTER_VERTICALLY, composer, 6)
            val rowKeyHash = composer.compoundKeyHash.hashCode()
            val rowLocalMap = composer.currentLocalMap()
            val rowMaterialized = ModifierMaterializer.materialize(composer, ModifierRoot.INSTANCE)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            Updaters.set(setMeasurePolicy, composer, rowPolicy)
            Updaters.set(setLocalMap, composer, rowLocalMap)
            Updaters.set(setKeyHash, composer, rowKeyHash)
            Updaters.applyPending(composer)
            Updaters.set(setModifier, composer, rowMaterialized)
            val exportLabel = StringResources.get(2131624051, composer)
            val exportChanged = composer.changedInstance(scope) or (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or
                composer.changed(titleText) or composer.changedInstance(recognizer) or composer.changed(document) or composer.changedInstance(context)
            var exportSlot = composer.rememberedValue()
            if (exportChanged || exportSlot === empty) {
                // The document export handler captures statusMessage and the context along with
                // titleText and the document holder. It is rebuilt when any captured instance or
                // holder is reported changed.
                val export = DocumentExportHandler()
                export.first = scope
                export.second = isBusy
                export.third = stateManager
                export.fourth = current
                export.fifth = hasPartnerApp
                export.sixth = recognizer
                export.seventh = titleText
                export.eighth = document
                export.ninth = statusMessage
                export.tenth = context
                exportSlot = export
                composer.updateRememberedValue(exportSlot)
            }
            val onExport = exportSlot as NoArgFunction
            val exportModifier = WeightModifier(1.0f)
            // Export and save need at least one page and no running job. Each of them reads
            // isBusy.value for its own enabled flag.
            val exportEnabled = !(isBusy.value as Boolean) && !pageIds.isEmpty()
            AppWidgets.button(exportLabel, onExport, exportModifier, false, exportEnabled, 52.0f, 0L, composer, 196608, 72)
            val saveLabel = StringResources.get(2131624026, composer)
            val saveChanged = composer.changedInstance(scope) or (managerBits == 32 || composer.changedInstance(stateManager)) or composer.changedInstance(current) or
                composer.changed(titleText) or composer.changedInstance(recognizer) or composer.changed(document)
            var saveSlot = composer.rememberedValue()
            if (saveChanged || saveSlot === empty) {
                val save = DocumentSaveHandler()
                save.first = scope
                save.second = stateManager
                save.third = hasPartnerApp
                save.fourth = isBusy
                save.fifth = current
                save.sixth = recognizer
                save.seventh = titleText
                save.eighth = document
                save.ninth = statusMessage
                saveSlot = save
                composer.updateRememberedValue(saveSlot)
            }
            // The save button has weight 1.6 against export's 1.0, so it takes about 62% of the
            // row width left after the spacing.
            AppWidgets.button(saveLabel, saveSlot as NoArgFunction, WeightModifier(1.6f), true, !(isBusy.value as Boolean) && !pageIds.isEmpty(), 52.0f, 0L, composer, 199680, 64)
            composer.end(true)
            val doneLabel = StringResources.get(2131624034, composer)
            // 0x70000 is onFinished's slot, and 131072 is its changed code.
            val doneChanged = ((dirty and 0x70000) == 131072) or composer.changedInstance(current)
            var doneSlot = composer.rememberedValue()
            if (doneChanged || doneSlot === empty) {
                val done = ScreenCallbacks(23)
                done.first = onFinished
                done.second = current
                doneSlot = done
                composer.updateRememberedValue(doneSlot)
            }
            // A full-width done button, 44.0f high and drawn with colorScheme.primary.
            AppWidgets.button(doneLabel, doneSlot as NoArgFunction, fill, false, false, 44.0f, colorScheme.primary, composer, 196992, 24)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            val restart = DocumentEditorRestart(2)
            restart.first = stateManager
            restart.second = documentId
            restart.third = onBack
            restart.fourth = onAddPage
            restart.fifth = onFinished
            scopeUpdate.block = restart
        }
    }

    /**
     * exportDocument uses this to set the loading flag and to clear it again.
     */
    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Runs the export on Dispatchers.IO and returns the Uri of the exported document. isLoading stays true
     * for the whole call and is cleared in finally, failure included. Any Exception sets the
     * status message and returns null. The current document state is replaced only on success.
     */
    @JvmStatic
    suspend fun exportDocument(
        isLoading: MutableState<Boolean>,
        stateManager: DocumentState,
        document: DocumentInfo,
        hasPartnerApp: Boolean,
        recognizer: RecognizerHolder,
        titleText: MutableState<Any?>,
        currentDocument: MutableState<Any?>,
        statusMessage: MutableState<Any?>,
    ): Uri? {
        // The flag is set before the try block, so it is already true when the IO work starts, and
        // the finally block below is sure to clear it.
        setBooleanState(isLoading, true)
        try {
            // The task result is cast to DocumentInfo inside the try block, so a failed cast is
            // caught as an Exception like any other failure.
            val exported = withContext(Dispatchers.IO, DocumentExportTask(stateManager, document, hasPartnerApp, recognizer, titleText, null)) as DocumentInfo
            // The holder is written only after the task returns, so on failure the previous
            // document stays in place.
            currentDocument.value = exported
            // A successful export returns the document's uri string parsed with Uri.parse.
            return Uri.parse(exported.uri)
        } catch (ex: Exception) {
            // statusMessage is set only on failure; the success path leaves it unchanged.
            statusMessage.value = 2131624022
            return null
        } finally {
            setBooleanState(isLoading, false)
        }
    }

    /**
     * Renders one page thumbnail in a fixed-ratio framed box. sampleSize defaults to 8 when bit
     * 0x10 of defaults is set.
     */
    @JvmStatic
    fun renderThumbnail(
        stateManager: DocumentState,
        document: DocumentInfo,
        pageId: String,
        modifier: Modifier,
        sampleSize: Int,
        composer: Composer,
        changed: Int,
        defaults: Int,
    ) {
        // size is a var because the defaulted value replaces sampleSize inside the body, and the
        // restart block stores the replaced value.
        var size = sampleSize
        composer.startRestartGroup(1876062266)
        // Slots: stateManager 0xe, document 0x70, pageId 0x380 and size 0xe000. modifier's slot
        // 0x1c00 keeps only what the caller put in changed.
        var dirty = (if (composer.changedInstance(stateManager)) 4 else 2) or changed or (if (composer.changed(document)) 32 else 16) or
            (if (composer.changed(pageId)) 256 else 128)
        // When the size is defaulted, its slot is forced to 0x6000 and composer.changedInt(size) is not
        // called. Since 0x6000 masked with 0xe000 is not 16384, a defaulted size never counts as
        // changed below. If the caller already filled 0x6000 in changed, that value is kept.
        val sizeDefaulted = defaults and 0x10
        if (sizeDefaulted != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.changedInt(size)) 16384 else 8192)
        }
        // 9362 is the same code in each tested slot with bit 0 clear. A changed code in any of
        // them, including the modifier slot filled by the caller, builds the body.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x2493) != 9362)) {
            if (sizeDefaulted != 0) {
                size = 8
            }
            val colorScheme = composer.consume(AppTheme.LocalAppColorScheme) as AppColorScheme
            val documentId = document.id
            val pageIdBits = dirty and 0x380
            val loaderChanged = (pageIdBits == 256) or ((dirty and 0xe) == 4 || composer.changedInstance(stateManager)) or
                ((dirty and 0x70) == 32) or ((dirty and 0xe000) == 16384)
            var loaderSlot = composer.rememberedValue()
            if (loaderChanged || loaderSlot === ComposerSlots.EMPTY) {
                // The loader captures size, so a new sample size changes loaderChanged through the
                // 0xe000 slot and gives a fresh loader.
                loaderSlot = ThumbnailLoader(size, stateManager, null, document, pageId)
                composer.updateRememberedValue(loaderSlot)
            }
            // bitmapState is produced under the keys documentId and pageId. Its value is read as a
            // Bitmap or null, and null leaves only the grey framed box.
            val bitmapState: State<Any?> = States.produceState(documentId, pageId, loaderSlot as TwoArgFunction, composer, pageIdBits or 6)
            // The width to height ratio is 0.7070707, so a thumbnail 140 wide is laid out about
            // 198 high.
            val ratioModifier = AspectRatios.aspectRatio(modifier, 0.7070707f)
            val shape = CornerShapes.THUMBNAIL
            // Clip comes first, so the light grey background takes the thumbnail's rounded shape.
            // A 1.0 outline border is drawn on top with the same shape.
            val framedModifier = Borders.border(Backgrounds.background(Clipping.clip(ratioModifier, shape), Palette.LIGHT_GREY, Shapes.RECTANGLE), 1.0f, colorScheme.outline, shape)
            val boxPolicy = Boxes.measurePolicy(Alignments.TOP_START, false)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, framedModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(NodeFactory.CONSTRUCTOR)
            } else {
                composer.useNode()
            }
            Updaters.set(NodeSetters.SET_MEASURE_POLICY, composer, boxPolicy)
            Updaters.set(NodeSetters.SET_LOCAL_MAP, composer, localMap)
            Updaters.set(NodeSetters.SET_COMPOSITE_KEY, composer, keyHash)
            Updaters.applyPending(composer)
            Updaters.set(NodeSetters.SET_MODIFIER, composer, materialized)
            val bitmap = bitmapState.value as Bitmap?
            if (bitmap == null) {
                // The null branch opens its replace group and shares the end(false) that follows
                // with the image branch.
                composer.startReplaceGroup(95545389)
            } else {
                composer.startReplaceGroup(95545390)
                Images.image(BitmapPainter(bitmap.asImageBitmap()), SizeModifiers.FILL_MAX_SIZE, composer, 25008)
            }
            composer.end(false)
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            val restart = ThumbnailRestart()
            restart.first = stateManager
            restart.second = document
            restart.third = pageId
            restart.fourth = modifier
            // The restart block stores size, which may already hold the default 8, and changed and
            // defaults narrowed to Byte and Short fields.
            restart.fifth = size.toByte()
            restart.sixth = changed.toShort()
            restart.seventh = defaults.toByte()
            scopeUpdate.block = restart
        }
    }

    /**
     * Shows one page image in a padded, centered box that can be pinch-zoomed and panned, with the
     * transform kept in remembered state.
     */
    @JvmStatic
    fun renderImagePreview(
        stateManager: DocumentState,
        document: DocumentInfo,
        pageId: String,
        composer: Composer,
        changed: Int,
    ) {
        composer.startRestartGroup(-101211821)
        val dirty = changed or (if (composer.changedInstance(stateManager)) 4 else 2) or (if (composer.changed(document)) 32 else 16) or
            (if (composer.changed(pageId)) 256 else 128)
        // 146 is the same code for stateManager, document and pageId with bit 0 clear.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            val documentId = document.id
            val baseChanged = ((dirty and 0xe) == 4 || composer.changedInstance(stateManager)) or ((dirty and 0x70) == 32)
            val pageIdBits = dirty and 0x380
            val loaderChanged = baseChanged or (pageIdBits == 256)
            var loaderSlot = composer.rememberedValue()
            val empty = ComposerSlots.EMPTY
            if (loaderChanged || loaderSlot === empty) {
                // Variant 4 of the same loader class used by the crop view, here keyed to this
                // document and page.
                loaderSlot = PageBitmapLoader(stateManager, document, pageId, null, 4)
                composer.updateRememberedValue(loaderSlot)
            }
            val bitmapState: State<Any?> = States.produceState(documentId, pageId, loaderSlot as TwoArgFunction, composer, pageIdBits or 6)
            var scaleSlot = composer.rememberedValue()
            if (scaleSlot === empty) {
                // Zoom starts at 1.0 and the offset at zero. Both are kept for as long as the
                // preview stays composed.
                scaleSlot = MutableFloatState(1.0f)
                composer.updateRememberedValue(scaleSlot)
            }
            val scale = scaleSlot as MutableFloatState
            var offsetSlot = composer.rememberedValue()
            if (offsetSlot === empty) {
                offsetSlot = States.mutableStateOf(Offset(0L))
                composer.updateRememberedValue(offsetSlot)
            }
            val offset: State<Any?> = offsetSlot as MutableState<Any?>
            var zoomSlot = composer.rememberedValue()
            if (zoomSlot === empty) {
                // The gesture handler captures the scale and offset holders; it is the function
                // that applies each transform step to them.
                val zoom = ZoomGestureHandlers(3)
                zoom.first = scale
                zoom.second = offset
                zoomSlot = zoom
                composer.updateRememberedValue(zoomSlot)
            }
            val onTransform = zoomSlot as ThreeArgFunction
            var transformCallbackSlot = composer.rememberedValue()
            if (transformCallbackSlot === empty) {
                val callback = TransformCallbacks(1)
                callback.first = onTransform
                transformCallbackSlot = callback
                composer.updateRememberedValue(transformCallbackSlot)
            }
            // The callback is routed through rememberUpdatedState. The transformable state built
            // once below then reads the newest callback through latestTransform instead of holding
            // the first one.
            val latestTransform = States.rememberUpdatedState(transformCallbackSlot, composer)
            var transformSlot = composer.rememberedValue()
            if (transformSlot === empty) {
                // Transformable state forwarding to the latest gesture callback
                val dispatch = TransformCallbacks(2)
                dispatch.first = latestTransform
                // The transformable state is created once with its own scope, a MutatorMutex and
                // an isTransforming flag starting at false. Its onTransformation forwards to the
                // dispatch callback.
                val transformState = DefaultTransformableState()
                transformState.onTransformation = dispatch
                val transformScope = DefaultTransformScope()
                transformScope.state = transformState
                transformState.transformScope = transformScope
                transformState.transformMutex = MutatorMutex()
                transformState.isTransformingState = States.mutableStateOf(false)
                composer.updateRememberedValue(transformState)
                transformSlot = transformState
            }
            val transformState = transformSlot as DefaultTransformableState
            val fill = SizeModifiers.FILL_MAX_SIZE
            val paddedModifier = Paddings.paddingAll(fill, 12.0f)
            var resetSlot = composer.rememberedValue()
            if (resetSlot === empty) {
                val reset = ValueCallbacks(7)
                reset.first = scale
                resetSlot = reset
                composer.updateRememberedValue(resetSlot)
            }
            // canPan is a callback that reads the scale holder, so panning can depend on the
            // current zoom level.
            val canPan = resetSlot as OneArgFunction
            val transformable = TransformableElement()
            transformable.state = transformState
            transformable.canPan = canPan
            transformable.enabled = true
            // The transformable element sits after the 12 padding, so gestures are taken over the
            // padded area.
            val previewModifier = paddedModifier.then(transformable)
            val boxPolicy = Boxes.measurePolicy(Alignments.CENTER, false)
            val keyHash = composer.compoundKeyHash.hashCode()
            val localMap = composer.currentLocalMap()
            val materialized = ModifierMaterializer.materialize(composer, previewModifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(NodeFactory.CONSTRUCTOR)
            } else {
                composer.useNode()
            }
            Updaters.set(NodeSetters.SET_MEASURE_POLICY, composer, boxPolicy)
            Updaters.set(NodeSetters.SET_LOCAL_MAP, composer, localMap)
            Updaters.set(NodeSetters.SET_COMPOSITE_KEY, composer, keyHash)
            Updaters.applyPending(composer)
            Updaters.set(NodeSetters.SET_MODIFIER, composer, materialized)
            val bitmap = bitmapState.value as Bitmap?
            if (bitmap == null) {
                composer.startReplaceGroup(-642388548)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-642388547)
                // scale and offset are read during composition, so each gesture update recomposes
                // the image with the new graphicsLayer scale and translation.
                Images.image(
                    BitmapPainter(bitmap.asImageBitmap()),
                    fill.graphicsLayer(
                        scaleX = scale.floatValue,
                        scaleY = scale.floatValue,
                        translationX = (offset.value as Offset).x,
                        translationY = (offset.value as Offset).y,
                    ),
                    composer,
                    24624,
                )
                composer.end(false)
            }
            composer.end(true)
        } else {
            composer.skipToGroupEnd()
        }
        val scopeUpdate = composer.endRestartGroup()
        if (scopeUpdate != null) {
            // The restart block stores the three arguments; zoom and offset live in remembered
            // slots and survive a restart.
            val restart = ImagePreviewRestart(4)
            restart.first = stateManager
            restart.second = document
            restart.third = pageId
            scopeUpdate.block = restart
        }
    }

    /**
     * Alternates the characters of a and b, starting with a. a must be as long as b or exactly one
     * character longer. Example: "ace" and "bd" give "abcde", and "ab" and "cd" give "acbd". Any
     * other length difference is reported through Errors.report and returns null.
     */
    @JvmStatic
    fun interleaveStrings(a: String, b: String): String? {
        val lengthDifference = a.length - b.length
        if (lengthDifference >= 0 && lengthDifference <= 1) {
            // The builder is sized to the exact output length, the sum of both lengths.
            val sb = StringBuilder(a.length + b.length)
            for (i in a.indices) {
                sb.append(a[i])
                // When a is one character longer, the last pass appends only a's final character.
                // For "ace" and "bd", index 2 adds just 'e'.
                if (i < b.length) sb.append(b[i])
            }
            return sb.toString()
        }
        Errors.report("Invalid input received")
        return null
    }
}
