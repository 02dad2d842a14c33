package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("UNCHECKED_CAST")
object DocumentScreens {

    /**
     * Top-level screen switch: renders the home list, the import progress view or the document
     * editor, depending on the screen state, which starts at HomeScreen. The screen, current
     * document, loading flag and pending banner holders are created on first composition only and
     * keep their values across recompositions.
     */
    @JvmStatic
    fun renderDocumentStatus(stateManager: DocumentState, composer: bn0, changed: Int) {
        composer.X(-1930865404)
        // Slot 0 of dirty (mask 0xe) carries stateManager: 4 when composer.h reports it as
        // different, 2 otherwise, ORed with whatever the caller already put in changed.
        val dirty = changed or (if (composer.h(stateManager)) 4 else 2)
        // (dirty and 3) != 2 is true when bit 0 is set or stateManager's slot is not the plain
        // "same" code 2. The else branch calls composer.R() instead of building the body.
        if (composer.O(dirty and 1, (dirty and 3) != 2)) {
            val colorScheme = composer.j(AppTheme.LocalAppColorScheme) as AppColorScheme
            var scopeSlot = composer.L()
            val empty = wz.a
            if (scopeSlot === empty) {
                scopeSlot = iu2.e(composer)
                composer.g0(scopeSlot)
            }
            val scope = scopeSlot as o30
            val view = composer.j(v4.f) as View
            var screenSlot = composer.L()
            val homeScreen = HomeScreen
            if (screenSlot === empty) {
                screenSlot = uw2.a(homeScreen)
                composer.g0(screenSlot)
            }
            val screen = screenSlot as MutableState<Any?>
            var documentsSlot = composer.L()
            if (documentsSlot === empty) {
                // Seeded from stateManager.documents() on first composition only. Later changes
                // show here only when something writes them into this state.
                documentsSlot = uw2.a(stateManager.documents())
                composer.g0(documentsSlot)
            }
            val currentDocument = documentsSlot as MutableState<Any?>
            var loadingSlot = composer.L()
            if (loadingSlot === empty) {
                loadingSlot = uw2.a(false)
                composer.g0(loadingSlot)
            }
            val isLoading = loadingSlot as MutableState<Any?>
            var pendingSlot = composer.L()
            if (pendingSlot === empty) {
                pendingSlot = uw2.a(null)
                composer.g0(pendingSlot)
            }
            val pendingDocument = pendingSlot as MutableState<Any?>
            val defaultTitle = StringResources.get(2131624035, composer)
            // False only on the home screen; passed with the navigation actions below.
            val notHome = screen.value as Screen != homeScreen
            val managerBits = dirty and 0xe
            // managerBits == 4 means the check at entry already reported a change, so composer.h
            // is not asked again.
            val managerChanged = managerBits == 4 || composer.h(stateManager)
            var backSlot = composer.L()
            // Rebuilt when stateManager changes, so the actions never hold an older manager.
            if (managerChanged || backSlot === empty) {
                val back = NavigationActions(0)
                back.first = stateManager
                back.second = screen
                back.third = currentDocument
                backSlot = back
                composer.g0(backSlot)
            }
            sa3.a(notHome, backSlot as kl0, composer, 0, 0)
            val columnModifier = rd1.c(v42.b, colorScheme.background, jz2.a)
            val centerHorizontally = nw.e0
            val columnPolicy = ix.a(f91.b, centerHorizontally, composer, 0)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, columnModifier)
            composer.Z()
            val inserting = composer.S
            val nodeFactory = vy0.K0
            if (inserting) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            val setMeasurePolicy = cn3.X
            f63.b(setMeasurePolicy, composer, columnPolicy)
            val setLocalMap = cn3.W
            f63.b(setLocalMap, composer, localMap)
            val setKeyHash = cn3.Y
            f63.b(setKeyHash, composer, keyHash)
            f63.a(composer)
            val setModifier = cn3.V
            f63.b(setModifier, composer, materialized)
            val current = screen.value as Screen
            if (current == homeScreen) {
                composer.W(-861541246)
                AppWidgets.topBar(StringResources.get(2131623966, composer), true, null, null, null, composer, 48, 28)
                val fill = v42.a
                val listModifier = lx.a().c(fill)
                val listPadding = xj1(16.0f, 16.0f, 16.0f, 16.0f)
                val listSpacing = f91.h(10.0f)
                // The list content captures colorScheme and stateManager, so it is rebuilt when
                // either changes. currentDocument and screen are holders that stay the same
                // object.
                val listChanged = composer.f(colorScheme) or (managerBits == 4 || composer.h(stateManager))
                var listSlot = composer.L()
                if (listChanged || listSlot === empty) {
                    val content = ScreenContent(6)
                    content.first = currentDocument
                    content.second = colorScheme
                    content.third = screen
                    content.fourth = stateManager
                    listSlot = content
                    composer.g0(listSlot)
                }
                on3.a(listModifier, null, listPadding, listSpacing, null, null, false, null, listSlot as ml0, composer, 24960)
                val bottomModifier = jy2.b(b73.b(fill), 16.0f)
                val bottomPolicy = ix.a(f91.h(10.0f), centerHorizontally, composer, 6)
                val bottomKeyHash = composer.T.hashCode()
                val bottomLocalMap = composer.l()
                val bottomMaterialized = ei3.c(composer, bottomModifier)
                composer.Z()
                if (composer.S) {
                    composer.k(nodeFactory)
                } else {
                    composer.j0()
                }
                f63.b(setMeasurePolicy, composer, bottomPolicy)
                f63.b(setLocalMap, composer, bottomLocalMap)
                f63.b(setKeyHash, composer, bottomKeyHash)
                f63.a(composer)
                f63.b(setModifier, composer, bottomMaterialized)
                // The banner shows only while a pending document is set. The empty branch still
                // opens and closes its own group.
                val pending = pendingDocument.value as DocumentInfo?
                if (pending == null) {
                    composer.W(697837506)
                    composer.p(false)
                } else {
                    composer.W(697837507)
                    val bannerText = StringResources.format(2131624004, arrayOf<Any?>(pending.title), composer)
                    val bannerChanged = (managerBits == 4 || composer.h(stateManager)) or composer.h(pending)
                    var bannerSlot = composer.L()
                    if (bannerChanged || bannerSlot === empty) {
                        val open = DocumentBannerActions(2)
                        open.first = stateManager
                        open.second = pending
                        open.third = pendingDocument
                        open.fourth = currentDocument
                        bannerSlot = open
                        composer.g0(bannerSlot)
                    }
                    renderMessageCard(bannerText, bannerSlot as kl0, composer, 0)
                    val pendingId = pending.id
                    var resetSlot = composer.L()
                    if (resetSlot === empty) {
                        resetSlot = StateResetEffect(pendingDocument, null, 1)
                        composer.g0(resetSlot)
                    }
                    // Keyed on pending.id, so the reset effect restarts for each new pending
                    // document and not on plain recomposition. The effect object is built once
                    // because it captures only the pendingDocument holder.
                    iu2.c(resetSlot as am0, composer, pendingId)
                    composer.p(false)
                }
                val createLabel = StringResources.get(2131624036, composer)
                // Rebuilt when the localized default title or stateManager changes, so a new
                // document gets the current title.
                val createChanged = composer.f(defaultTitle) or (managerBits == 4 || composer.h(stateManager))
                var createSlot = composer.L()
                if (createChanged || createSlot === empty) {
                    val create = CreateDocumentAction(7)
                    create.first = defaultTitle
                    create.second = stateManager
                    create.third = screen
                    createSlot = create
                    composer.g0(createSlot)
                }
                AppWidgets.button(createLabel, createSlot as kl0, fill, true, false, 54.0f, 0L, composer, 200064, 80)
                composer.p(true)
                composer.p(false)
            } else if (current is ImportScreen) {
                composer.W(-859043762)
                val documentId = current.documentId
                val totalChanged = composer.f(documentId)
                var totalSlot = composer.L()
                // The total, processed, failed and result holders are all keyed on documentId.
                // Switching to another import resets processed and failed to 0 and the result to
                // null.
                if (totalChanged || totalSlot === empty) {
                    val document = stateManager.findDocument(documentId)
                    // A documentId that stateManager cannot find gives a total of 0 pages.
                    val pageCount = if (document != null) document.pageIds.size else 0
                    totalSlot = kl1(pageCount)
                    composer.g0(totalSlot)
                }
                val totalPages = totalSlot as kl1
                val processedChanged = composer.f(documentId)
                var processedSlot = composer.L()
                if (processedChanged || processedSlot === empty) {
                    processedSlot = kl1(0)
                    composer.g0(processedSlot)
                }
                val processedPages = processedSlot as kl1
                val resultChanged = composer.f(documentId)
                var resultSlot = composer.L()
                if (resultChanged || resultSlot === empty) {
                    resultSlot = uw2.a(null)
                    composer.g0(resultSlot)
                }
                val importResult = resultSlot as MutableState<Any?>
                val failedChanged = composer.f(documentId)
                var failedSlot = composer.L()
                if (failedChanged || failedSlot === empty) {
                    failedSlot = kl1(0)
                    composer.g0(failedSlot)
                }
                val failedPages = failedSlot as kl1
                val total = totalPages.h()
                val loading = isLoading.value as Boolean
                val processedCount = processedPages.h()
                // A single failed page is enough to set hasFailures.
                val hasFailures = failedPages.h() > 0
                // The start handler captures nine values and is rebuilt when any of them may
                // differ.
                val startChanged = composer.h(scope) or composer.f(importResult) or composer.f(failedPages) or
                    composer.f(processedPages) or (managerBits == 4 || composer.h(stateManager)) or composer.h(current) or
                    composer.f(totalPages) or composer.h(view)
                var startSlot = composer.L()
                if (startChanged || startSlot === empty) {
                    val start = ImportProgressHandler()
                    start.first = scope
                    start.second = isLoading
                    start.third = stateManager
                    start.fourth = current
                    start.fifth = view
                    start.sixth = importResult
                    start.seventh = failedPages
                    start.eighth = processedPages
                    start.ninth = totalPages
                    startSlot = start
                    composer.g0(startSlot)
                }
                val onStart = startSlot as bm0
                val cancelChanged = composer.h(current)
                var cancelSlot = composer.L()
                if (cancelChanged || cancelSlot === empty) {
                    val cancel = ScreenCallbacks(24)
                    cancel.first = current
                    cancel.second = screen
                    cancelSlot = cancel
                    composer.g0(cancelSlot)
                }
                val onCancel = cancelSlot as kl0
                val finishChanged = composer.f(totalPages) or composer.h(current) or (managerBits == 4 || composer.h(stateManager))
                var finishSlot = composer.L()
                if (finishChanged || finishSlot === empty) {
                    val finish = ImportFinishAction(1)
                    finish.first = current
                    finish.second = stateManager
                    finish.third = totalPages
                    finish.fourth = screen
                    finish.fifth = currentDocument
                    finishSlot = finish
                    composer.g0(finishSlot)
                }
                ImportProgress.content(total, loading, processedCount, hasFailures, onStart, onCancel, finishSlot as kl0, composer, 6)
                composer.p(false)
            } else {
                // Screens other than HomeScreen, ImportScreen and EditorScreen render nothing here
                // and leave through bc.r().
                if (current !is EditorScreen) {
                    composer.W(1219135866)
                    composer.p(false)
                    bc.r()
                    return
                }
                composer.W(1219298606)
                val documentId = current.documentId
                val backChanged = managerBits == 4 || composer.h(stateManager)
                var editorBackSlot = composer.L()
                if (backChanged || editorBackSlot === empty) {
                    val back = NavigationActions(1)
                    back.first = stateManager
                    back.second = currentDocument
                    back.third = screen
                    editorBackSlot = back
                    composer.g0(editorBackSlot)
                }
                val onBack = editorBackSlot as kl0
                val addChanged = composer.h(current)
                var addSlot = composer.L()
                if (addChanged || addSlot === empty) {
                    val add = ScreenCallbacks(25)
                    add.first = current
                    add.second = screen
                    addSlot = add
                    composer.g0(addSlot)
                }
                val onAddPage = addSlot as kl0
                val finishedChanged = managerBits == 4 || composer.h(stateManager)
                var finishedSlot = composer.L()
                if (finishedChanged || finishedSlot === empty) {
                    val finished = ScreenContent(5)
                    finished.first = stateManager
                    finished.second = pendingDocument
                    finished.third = currentDocument
                    finished.fourth = screen
                    finishedSlot = finished
                    composer.g0(finishedSlot)
                }
                // (dirty shl 3) and 0x70 moves stateManager's slot from bits 1-3 here to bits 4-6,
                // where renderFileActions keeps it. A 4 here arrives as 32.
                renderFileActions(stateManager, documentId, onBack, onAddPage, finishedSlot as ml0, composer, 0x46 or ((dirty shl 3) and 0x70))
                composer.p(false)
            }
            composer.p(true)
        } else {
            composer.R()
        }
        // Registers how this group recomposes when its scope is invalidated
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
            val restart = DocumentScreenRestart(2)
            restart.first = stateManager
            scopeUpdate.d = restart
        }
    }

    /**
     * Full-page view of one page: a pager, a status line and four per-page actions. Precondition:
     * document.pageIds must not be empty, because the current page id is read at an index taken
     * with the range 0 to pageIds.size - 1. renderFileActions calls this only when there is at
     * least one page.
     */
    @JvmStatic
    fun renderDocumentDetails(
        stateManager: DocumentState,
        document: DocumentInfo,
        page: Int,
        isProcessing: Boolean,
        onBack: kl0,
        onPageChanged: ml0,
        onBottomRightAction: ml0,
        onTopRightAction: ml0,
        onTopLeftAction: ml0,
        statusMessageId: Int?,
        onBottomLeftAction: ml0,
        composer: bn0,
        changed: Int,
    ) {
        composer.X(943648197)
        // Slot layout of dirty: stateManager 0x70 (32/16), document 0x380 (256/128), page 0x1c00
        // (2048/1024), isProcessing 0xe000 (16384/8192), onBottomRightAction 0x1c00000
        // (8388608/4194304), onTopRightAction 0xe000000 (67108864/33554432). In each pair the
        // higher code marks a reported change.
        val dirty = changed or (if (composer.h(stateManager)) 32 else 16) or (if (composer.f(document)) 256 else 128) or
            (if (composer.d(page)) 2048 else 1024) or (if (composer.g(isProcessing)) 16384 else 8192) or
            (if (composer.h(onBottomRightAction)) 8388608 else 4194304) or (if (composer.h(onTopRightAction)) 67108864 else 33554432)
        // Parameters past the first ten continue in dirty1: statusMessageId in 0xe (4/2) and
        // onBottomLeftAction in 0x70 (32/16).
        val dirty1 = (if (composer.f(statusMessageId)) 4 else 2) or (if (composer.h(onBottomLeftAction)) 32 else 16)
        // 0x12492493 keeps bit 0 and the low bit of each 3-bit slot. 306783378 is 0x12492492, the
        // value when every slot reads the "same" code and bit 0 is clear. dirty1 gets the same
        // test with mask 0x13 against 18 (0x12).
        if (composer.O(dirty and 1, (0x12492493 and dirty) != 306783378 || (dirty1 and 0x13) != 18)) {
            val colorScheme = composer.j(AppTheme.LocalAppColorScheme) as AppColorScheme
            val documentBits = dirty and 0x380
            val documentChanged = documentBits == 256
            var pageCountSlot = composer.L()
            val empty = wz.a
            if (documentChanged || pageCountSlot === empty) {
                // Captures document and is rebuilt only when document's slot reads 256.
                val pageCount = PageCountProvider(26)
                pageCount.first = document
                pageCountSlot = pageCount
                composer.g0(pageCountSlot)
            }
            val pageCount = pageCountSlot as kl0
            val pageBits = dirty shr 9
            val noSavedState = arrayOfNulls<Any>(0)
            val saver = p50.G
            // pageBits puts page's slot at 0xe. The xor test asks composer.d(page) only when the
            // slot holds none of 2, 4 or 6. (pageBits and 6) == 4 covers a reported change.
            // Worked: slot 4 gives 4 xor 6 = 2, which skips the call, and then 4 == 4 is true.
            val stateChanged = ((((pageBits and 0xe) xor 6) > 4 && composer.d(page)) || (pageBits and 6) == 4) or
                composer.c(0.0f) or composer.f(pageCount)
            var factorySlot = composer.L()
            if (stateChanged || factorySlot === empty) {
                val factory = PagerStateFactory(0)
                factory.first = page
                factory.second = pageCount
                factorySlot = factory
                composer.g0(factorySlot)
            }
            // Saveable pager state; the page count provider is refreshed on every composition
            val pagerState = yv0.f(noSavedState, saver, factorySlot as kl0, composer, 0) as p50
            pagerState.F.value = pageCount
            val currentPage = pagerState.k()
            val pagerChanged = composer.f(pagerState)
            var pageEffectSlot = composer.L()
            if (pagerChanged || pageEffectSlot === empty) {
                pageEffectSlot = PageChangeEffect(onPageChanged, pagerState, null, 8)
                composer.g0(pageEffectSlot)
            }
            // Keyed on currentPage, so the effect restarts each time the pager's page changes.
            iu2.c(pageEffectSlot as am0, composer, currentPage)
            sa3.a(false, onBack, composer, 48, 1)
            val titleArgs = arrayOfNulls<Any>(2)
            // Shown 1-based: index 0 of a 5-page document reads as 1 and 5.
            titleArgs[0] = pagerState.k() + 1
            val pageIds = document.pageIds
            titleArgs[1] = pageIds.size
            AppWidgets.topBar(StringResources.format(2131624040, titleArgs, composer), false, onBack, StringResources.get(2131624064, composer), null, composer, 384, 18)
            val fill = v42.a
            val pagerModifier = rd1.c(lx.a().c(fill), colorScheme.surface, jz2.a)
            var keySlot = composer.L()
            if (documentChanged || keySlot === empty) {
                val key = ValueCallbacks(6)
                key.first = document
                keySlot = key
                composer.g0(keySlot)
            }
            val pageKey = keySlot as ml0
            val pageContent = PagerPageContent()
            pageContent.first = stateManager
            pageContent.second = document
            up3.a(pagerState, pagerModifier, null, null, null, null, false, pageKey, null, null, null, se3.b(348087780, pageContent, composer), composer, 0)
            val pager: sk1 = pagerState
            val bottomModifier = jy2.b(b73.b(fill), 16.0f)
            val bottomPolicy = ix.a(f91.h(10.0f), nw.e0, composer, 6)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, bottomModifier)
            composer.Z()
            val inserting = composer.S
            val nodeFactory = vy0.K0
            if (inserting) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            val setMeasurePolicy = cn3.X
            f63.b(setMeasurePolicy, composer, bottomPolicy)
            val setLocalMap = cn3.W
            f63.b(setLocalMap, composer, localMap)
            val setKeyHash = cn3.Y
            f63.b(setKeyHash, composer, keyHash)
            f63.a(composer)
            val setModifier = cn3.V
            f63.b(setModifier, composer, materialized)
            // This follows the pager, not the page parameter; every action below binds to it.
            val currentPageId = pageIds[wq3.c(pager.k(), 0, pageIds.size - 1)]
            // While processing, a fixed message replaces statusMessageId. With no status, a
            // default message is shown. The error color goes to one specific status id only, and
            // never while processing.
            AppTheme.ThemedText(
                StringResources.get(if (isProcessing) 2131624016 else statusMessageId ?: 2131624005, composer),
                null,
                kz1.b,
                if (!isProcessing && statusMessageId != null && statusMessageId == 2131624054) colorScheme.error else colorScheme.secondaryText,
                0,
                composer,
                0,
                50,
            )
            val rowSpacing = f91.h(10.0f)
            val centerVertically = nw.c0
            val topRowPolicy = jx1.a(rowSpacing, centerVertically, composer, 6)
            val topRowKeyHash = composer.T.hashCode()
            val topRowLocalMap = composer.l()
            val rowModifier = pa1.a
            val topRowMaterialized = ei3.c(composer, rowModifier)
            composer.Z()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            f63.b(setMeasurePolicy, composer, topRowPolicy)
            f63.b(setLocalMap, composer, topRowLocalMap)
            f63.b(setKeyHash, composer, topRowKeyHash)
            f63.a(composer)
            f63.b(setModifier, composer, topRowMaterialized)
            val topLeftLabel = StringResources.get(2131624027, composer)
            // Each page action is rebuilt when currentPageId changes, so a tap acts on the page
            // that was shown when the row was composed.
            val topLeftChanged = composer.f(currentPageId)
            var topLeftSlot = composer.L()
            if (topLeftChanged || topLeftSlot === empty) {
                val action = PageActions(0)
                action.first = onTopLeftAction
                action.second = currentPageId
                topLeftSlot = action
                composer.g0(topLeftSlot)
            }
            val onTopLeft = topLeftSlot as kl0
            val topLeftModifier = lx1.a(1.0f)
            val topLeftEnabled: Boolean
            // Processing disables the action before the file check, so the disk is not touched
            // while busy.
            if (!isProcessing) {
                // Only enabled when the page's image file exists on disk
                val pageFile = document.pages[currentPageId]
                topLeftEnabled = pageFile != null && File(stateManager.documentDir(document.id), pageFile.fileName).isFile
            } else {
                topLeftEnabled = false
            }
            AppWidgets.button(topLeftLabel, onTopLeft, topLeftModifier, false, topLeftEnabled, 0.0f, 0L, composer, 0, 104)
            val topRightLabel = StringResources.get(2131623999, composer)
            // Also rebuilt when onTopRightAction's slot (0xe000000) reads 67108864.
            val topRightChanged = ((dirty and 0xe000000) == 67108864) or composer.f(currentPageId)
            var topRightSlot = composer.L()
            if (topRightChanged || topRightSlot === empty) {
                val action = PageActions(1)
                action.first = onTopRightAction
                action.second = currentPageId
                topRightSlot = action
                composer.g0(topRightSlot)
            }
            val onTopRight = topRightSlot as kl0
            val topRightModifier = lx1.a(1.0f)
            // The other three actions share this flag; only the top-left action also needs the
            // page file.
            val actionsEnabled = !isProcessing
            AppWidgets.button(topRightLabel, onTopRight, topRightModifier, false, actionsEnabled, 0.0f, 0L, composer, 0, 104)
            composer.p(true)
            val bottomRowPolicy = jx1.a(f91.h(10.0f), centerVertically, composer, 6)
            val bottomRowKeyHash = composer.T.hashCode()
            val bottomRowLocalMap = composer.l()
            val bottomRowMaterialized = ei3.c(composer, rowModifier)
            composer.Z()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            f63.b(setMeasurePolicy, composer, bottomRowPolicy)
            f63.b(setLocalMap, composer, bottomRowLocalMap)
            f63.b(setKeyHash, composer, bottomRowKeyHash)
            f63.a(composer)
            f63.b(setModifier, composer, bottomRowMaterialized)
            val bottomLeftLabel = StringResources.get(2131624053, composer)
            val bottomLeftChanged = ((dirty1 and 0x70) == 32) or composer.f(currentPageId)
            var bottomLeftSlot = composer.L()
            if (bottomLeftChanged || bottomLeftSlot === empty) {
                val action = PageActions(2)
                action.first = onBottomLeftAction
                action.second = currentPageId
                bottomLeftSlot = action
                composer.g0(bottomLeftSlot)
            }
            AppWidgets.button(bottomLeftLabel, bottomLeftSlot as kl0, lx1.a(1.0f), false, actionsEnabled, 0.0f, 0L, composer, 0, 104)
            val bottomRightLabel = StringResources.get(2131624039, composer)
            val bottomRightChanged = ((dirty and 0x1c00000) == 8388608) or composer.f(currentPageId)
            var bottomRightSlot = composer.L()
            if (bottomRightChanged || bottomRightSlot === empty) {
                val action = PageActions(3)
                action.first = onBottomRightAction
                action.second = currentPageId
                bottomRightSlot = action
                composer.g0(bottomRightSlot)
            }
            AppWidgets.button(bottomRightLabel, bottomRightSlot as kl0, lx1.a(1.0f), false, actionsEnabled, 0.0f, colorScheme.primary, composer, 0, 40)
            composer.p(true)
            composer.p(true)
        } else {
            composer.R()
        }
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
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
            scopeUpdate.d = restart
        }
    }

    /**
     * One-line card with a message and a single action button. It serves both the pending-document
     * banner and the page-deletion undo.
     */
    @JvmStatic
    fun renderMessageCard(message: String, onAction: kl0, composer: bn0, changed: Int) {
        composer.X(971714210)
        val dirty = (if (composer.f(message)) 4 else 2) or changed or (if (composer.h(onAction)) 32 else 16)
        // message sits in slot 0xe and onAction in 0x70. 0x13 against 18 (0x12) is the all-"same"
        // test with bit 0 clear.
        if (composer.O(dirty and 1, (dirty and 0x13) != 18)) {
            val colorScheme = composer.j(AppTheme.LocalAppColorScheme) as AppColorScheme
            val cardModifier = jy2.e(rd1.c(v42.a, colorScheme.surfaceVariant, ac0.a), 14.0f, 4.0f, 6.0f, 4.0f)
            val centerVertically = nw.d0
            val rowPolicy = jx1.a(f91.a, centerVertically, composer, 48)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, cardModifier)
            composer.Z()
            if (composer.S) {
                composer.k(vy0.K0)
            } else {
                composer.j0()
            }
            f63.b(cn3.X, composer, rowPolicy)
            f63.b(cn3.W, composer, localMap)
            f63.b(cn3.Y, composer, keyHash)
            f63.a(composer)
            f63.b(cn3.V, composer, materialized)
            // (dirty and 0xe) forwards message's slot, since the text is the first parameter in
            // both functions.
            AppTheme.ThemedText(message, jz0(1.0f), kz1.b, colorScheme.onSurface, 2, composer, (dirty and 0xe) or 0x6000, 32)
            // (dirty and 0x70) forwards onAction's slot unshifted, because it is the second
            // parameter in both functions.
            AppWidgets.button(StringResources.get(2131624032, composer), onAction, null, false, false, 40.0f, 0L, composer, (dirty and 0x70) or 0x30000, 92)
            composer.p(true)
        } else {
            composer.R()
        }
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
            val restart = MessageCardRestart(10)
            restart.first = message
            restart.second = onAction
            scopeUpdate.d = restart
        }
    }

    /**
     * Editor for one document with three exclusive modes, checked in order. First, the cropper
     * when cropPageId names a page that still exists. Next, page details when a page is selected
     * and the document has pages. Otherwise, the page grid with the title field, export, save and
     * done. A document that cannot be found triggers onBack through an effect.
     */
    @JvmStatic
    fun renderFileActions(
        stateManager: DocumentState,
        documentId: String,
        onBack: kl0,
        onAddPage: kl0,
        onFinished: ml0,
        composer: bn0,
        changed: Int,
    ) {
        composer.X(2022247565)
        val dirty = changed or (if (composer.h(stateManager)) 32 else 16) or (if (composer.f(documentId)) 256 else 128) or
            (if (composer.h(onBack)) 2048 else 1024) or (if (composer.h(onAddPage)) 16384 else 8192) or
            (if (composer.h(onFinished)) 131072 else 65536)
        // Slots: stateManager 0x70, documentId 0x380, onBack 0x1c00, onAddPage 0xe000, onFinished
        // 0x70000. 74898 is 0x12492, the all-"same" value under mask 0x12493.
        if (composer.O(dirty and 1, (0x12493 and dirty) != 74898)) {
            val colorScheme = composer.j(AppTheme.LocalAppColorScheme) as AppColorScheme
            val context = composer.j(v4.b) as Context
            var scopeSlot = composer.L()
            val empty = wz.a
            if (scopeSlot === empty) {
                scopeSlot = iu2.e(composer)
                composer.g0(scopeSlot)
            }
            val scope = scopeSlot as o30
            // Built only on first composition; every export and save from this screen reuses the
            // same client.
            var recognizerSlot = composer.L()
            if (recognizerSlot === empty) {
                // Builds the on-device Latin text recognizer client
                val holder = RecognizerHolder()
                recognizerSlot = holder
                val options = wf2.c
                val registry = ka1.c().a(vh3::class.java) as vh3
                val recognizerCore = registry.a.g(options) as xf2
                val executors = registry.b
                val executor = executors.a.get() as Executor
                val logger = fr3.b(options.b())
                val client = qg3()
                client.S = AtomicBoolean(false)
                client.T = recognizerCore
                val cancellation = ku1(4)
                client.U = cancellation
                client.V = executor
                recognizerCore.b.incrementAndGet()
                val token = cancellation.T as yw1
                val loadTask = recognizerCore.a(executor, vt2.a, token)
                val loadListener = ao0.a0
                loadTask.a(rc2.a, loadListener)
                client.X = options
                val event = kb()
                event.U = if (options.a()) mk3.TYPE_THICK else mk3.TYPE_THIN
                val script = yn3()
                script.a = xn3.LATIN
                val textOptions = wn3()
                textOptions.a = null
                textOptions.b = null
                textOptions.c = script
                event.V = textOptions
                logger.a(i6(event, 1), ok3.ON_DEVICE_TEXT_CREATE, logger.c())
                holder.recognizer = client
                composer.g0(recognizerSlot)
            }
            val recognizer = recognizerSlot as RecognizerHolder
            var partnerSlot = composer.L()
            if (partnerSlot === empty) {
                // Read once, while the slot is empty. A package installed later is not seen until
                // this slot is created again.
                partnerSlot = InstalledPackages.get(context).contains("plinth.voll")
                composer.g0(partnerSlot)
            }
            val hasPartnerApp = partnerSlot as Boolean
            var pageStatusSlot = composer.L()
            if (pageStatusSlot === empty) {
                pageStatusSlot = uw2.a(null)
                composer.g0(pageStatusSlot)
            }
            val pageStatusMessage = pageStatusSlot as MutableState<Any?>
            val idBits = dirty and 0x380
            val idChanged = idBits == 256
            var documentSlot = composer.L()
            // Reloaded from stateManager only when documentId's slot reads 256. Otherwise, edits
            // written into this state persist across recompositions.
            if (idChanged || documentSlot === empty) {
                documentSlot = uw2.a(stateManager.findDocument(documentId))
                composer.g0(documentSlot)
            }
            val document = documentSlot as MutableState<Any?>
            var selectedSlot = composer.L()
            if (selectedSlot === empty) {
                selectedSlot = uw2.a(null)
                composer.g0(selectedSlot)
            }
            val selectedPage = selectedSlot as MutableState<Any?>
            var cropSlot = composer.L()
            if (cropSlot === empty) {
                cropSlot = uw2.a(null)
                composer.g0(cropSlot)
            }
            val cropPageId = cropSlot as MutableState<Any?>
            val titleChanged = idBits == 256
            var titleSlot = composer.L()
            // Starts from the document title, or an empty string when the document is missing. It
            // is reset on the same documentId change.
            if (titleChanged || titleSlot === empty) {
                val initial = document.value as DocumentInfo?
                val title: String? = initial?.title
                titleSlot = uw2.a(title ?: "")
                composer.g0(titleSlot)
            }
            val titleText = titleSlot as MutableState<Any?>
            var busySlot = composer.L()
            if (busySlot === empty) {
                busySlot = uw2.a(false)
                composer.g0(busySlot)
            }
            val isBusy = busySlot as MutableState<Any?>
            var statusSlot = composer.L()
            if (statusSlot === empty) {
                statusSlot = uw2.a(null)
                composer.g0(statusSlot)
            }
            val statusMessage = statusSlot as MutableState<Any?>
            var deletionSlot = composer.L()
            if (deletionSlot === empty) {
                deletionSlot = uw2.a(null)
                composer.g0(deletionSlot)
            }
            val pendingDeletion = deletionSlot as MutableState<Any?>
            var dragSlot = composer.L()
            if (dragSlot === empty) {
                dragSlot = uw2.a(null)
                composer.g0(dragSlot)
            }
            val draggedPage = dragSlot as MutableState<Any?>
            val current = document.value as DocumentInfo?
            val unitKey = jj2.a
            // A missing document renders only an effect keyed on a constant, so onBack runs once
            // instead of on every recomposition.
            if (current == null) {
                composer.W(-728027897)
                val backChanged = (dirty and 0x1c00) == 2048
                var missingSlot = composer.L()
                if (backChanged || missingSlot === empty) {
                    missingSlot = MissingDocumentEffect(onBack, null, 3)
                    composer.g0(missingSlot)
                }
                iu2.c(missingSlot as am0, composer, unitKey)
                composer.p(false)
                // Each early return registers its own restart here, because the registration at
                // the end of the function is not reached.
                val scopeUpdate = composer.s()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(0)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.d = restart
                }
                return
            }
            val pageIds = current.pageIds
            composer.W(-727983691)
            composer.p(false)
            val latestDocument = uw2.b(current, composer)
            val cropId = cropPageId.value as String?
            val cropPage: PageInfo?
            if (cropId != null) {
                cropPage = current.pages[cropId]
            } else {
                cropPage = null
            }
            // A cropId whose page was removed from the document falls through to the other modes
            // instead of opening an empty cropper.
            if (cropId != null && cropPage != null) {
                composer.W(-727264522)
                val managerBits = dirty and 0x70
                val loaderChanged = (managerBits == 32 || composer.h(stateManager)) or composer.h(current) or composer.h(cropPage)
                var loaderSlot = composer.L()
                if (loaderChanged || loaderSlot === empty) {
                    // Rebuilt when stateManager, the document or the cropped page changes. The
                    // load effect below is keyed on cropId.
                    val loader = PageBitmapLoader(stateManager, current, cropPage, null, 3)
                    composer.g0(loader)
                    loaderSlot = loader
                }
                val loadBitmap = loaderSlot as am0
                var bitmapSlot = composer.L()
                if (bitmapSlot === empty) {
                    bitmapSlot = uw2.a(null)
                    composer.g0(bitmapSlot)
                }
                val bitmapState = bitmapSlot as MutableState<Any?>
                val effectChanged = composer.h(loadBitmap)
                var effectSlot = composer.L()
                if (effectChanged || effectSlot === empty) {
                    effectSlot = BitmapLoadEffect(loadBitmap, bitmapState, null, 0)
                    composer.g0(effectSlot)
                }
                iu2.c(effectSlot as am0, composer, cropId)
                var backSlot = composer.L()
                if (backSlot === empty) {
                    val dismiss = DismissAction(6)
                    dismiss.first = cropPageId
                    backSlot = dismiss
                    composer.g0(backSlot)
                }
                sa3.a(false, backSlot as kl0, composer, 48, 1)
                val bitmap = bitmapState.value as Bitmap?
                val cropPoints = cropPage.cropPoints
                val busy = isBusy.value as Boolean
                var cancelSlot = composer.L()
                if (cancelSlot === empty) {
                    val dismiss = DismissAction(7)
                    dismiss.first = cropPageId
                    cancelSlot = dismiss
                    composer.g0(cancelSlot)
                }
                val onCancel = cancelSlot as kl0
                val confirmChanged = composer.h(scope) or composer.f(document) or (managerBits == 32 || composer.h(stateManager)) or
                    composer.h(current) or composer.h(cropPage) or composer.f(cropId)
                var confirmSlot = composer.L()
                if (confirmChanged || confirmSlot === empty) {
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
                    composer.g0(confirmSlot)
                }
                PageCropper.content(bitmap, cropPoints, busy, onCancel, confirmSlot as ml0, composer, 24582)
                composer.p(false)
                val scopeUpdate = composer.s()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(3)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.d = restart
                }
                return
            }
            composer.W(-726312171)
            composer.p(false)
            val selected = selectedPage.value as Int?
            if (selected != null && !pageIds.isEmpty()) {
                composer.W(-726174593)
                // selected can point past the end after pages are removed, so it goes through
                // wq3.c with 0 and pageIds.size - 1 before use.
                val pageIndex = wq3.c(selected, 0, pageIds.size - 1)
                val busy = isBusy.value as Boolean
                var closeSlot = composer.L()
                if (closeSlot === empty) {
                    val dismiss = DismissAction(8)
                    dismiss.first = selectedPage
                    closeSlot = dismiss
                    composer.g0(closeSlot)
                }
                val onClose = closeSlot as kl0
                var pageChangedSlot = composer.L()
                if (pageChangedSlot === empty) {
                    val update = StateUpdater(4)
                    update.first = selectedPage
                    pageChangedSlot = update
                    composer.g0(pageChangedSlot)
                }
                val onPageChanged = pageChangedSlot as ml0
                val baseChanged = composer.h(current) or composer.f(document)
                val managerBits = dirty and 0x70
                val bottomRightChanged = baseChanged or (managerBits == 32 || composer.h(stateManager))
                var bottomRightSlot = composer.L()
                if (bottomRightChanged || bottomRightSlot === empty) {
                    val handlers = PageEditHandlers(3)
                    handlers.first = current
                    handlers.second = stateManager
                    handlers.fifth = pendingDeletion
                    handlers.third = document
                    handlers.fourth = selectedPage
                    bottomRightSlot = handlers
                    composer.g0(bottomRightSlot)
                }
                val onBottomRight = bottomRightSlot as ml0
                val topRightChanged = composer.h(scope) or composer.f(document) or (managerBits == 32 || composer.h(stateManager)) or composer.h(current)
                var topRightSlot = composer.L()
                if (topRightChanged || topRightSlot === empty) {
                    val handlers = PageEditHandlers(4)
                    handlers.first = scope
                    handlers.fifth = isBusy
                    handlers.second = stateManager
                    handlers.third = current
                    handlers.fourth = document
                    topRightSlot = handlers
                    composer.g0(topRightSlot)
                }
                val onTopRight = topRightSlot as ml0
                var topLeftSlot = composer.L()
                if (topLeftSlot === empty) {
                    val update = StateUpdater(5)
                    update.first = cropPageId
                    topLeftSlot = update
                    composer.g0(topLeftSlot)
                }
                val onTopLeft = topLeftSlot as ml0
                val pageStatus = pageStatusMessage.value as Int?
                val exportChanged = composer.h(scope) or (managerBits == 32 || composer.h(stateManager)) or composer.h(current) or
                    composer.h(recognizer) or composer.h(context)
                var exportSlot = composer.L()
                if (exportChanged || exportSlot === empty) {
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
                    composer.g0(exportSlot)
                }
                // stateManager sits in slot 0x70 in both functions, so managerBits passes through
                // unshifted.
                renderDocumentDetails(stateManager, current, pageIndex, busy, onClose, onPageChanged, onBottomRight, onTopRight, onTopLeft, pageStatus, exportSlot as ml0, composer, 0x301b0046 or managerBits)
                composer.p(false)
                val scopeUpdate = composer.s()
                if (scopeUpdate != null) {
                    val restart = DocumentEditorRestart(1)
                    restart.first = stateManager
                    restart.second = documentId
                    restart.third = onBack
                    restart.fourth = onAddPage
                    restart.fifth = onFinished
                    scopeUpdate.d = restart
                }
                return
            }
            composer.W(-724123819)
            composer.p(false)
            // (dirty shr 3) and 0x380 moves onBack's slot (0x1c00) to 0x380, the third parameter
            // of topBar. A 2048 here arrives as 256.
            AppWidgets.topBar(current.title, false, onBack, StringResources.get(2131624064, composer), null, composer, (dirty shr 3) and 0x380, 18)
            val gridState = n01.a(composer)
            val gridCells = jp0()
            val fill = v42.a
            val gridBaseModifier = lx.a().c(fill)
            val dragBaseChanged = composer.f(gridState) or composer.f(latestDocument) or composer.f(document)
            val managerBits = dirty and 0x70
            val dragChanged = dragBaseChanged or (managerBits == 32 || composer.h(stateManager))
            var dragHandlerSlot = composer.L()
            if (dragChanged || dragHandlerSlot === empty) {
                val dragHandler = GridDragHandler()
                dragHandler.gridState = gridState
                dragHandler.latestDocument = latestDocument
                dragHandler.draggedPage = draggedPage
                dragHandler.stateManager = stateManager
                dragHandler.document = document
                dragHandlerSlot = dragHandler
                composer.g0(dragHandlerSlot)
            }
            val gridModifier = fb2.b(gridBaseModifier, unitKey, dragHandlerSlot as PointerInputEventHandler)
            val gridPadding = xj1(16.0f, 16.0f, 16.0f, 16.0f)
            val verticalSpacing = f91.h(12.0f)
            val horizontalSpacing = f91.h(12.0f)
            // (dirty and 0xe000) == 16384 is onAddPage's change code. The grid content captures
            // onAddPage, so it is rebuilt with it.
            val gridChanged = composer.h(current) or composer.f(colorScheme) or (managerBits == 32 || composer.h(stateManager)) or
                ((dirty and 0xe000) == 16384)
            var gridContentSlot = composer.L()
            if (gridChanged || gridContentSlot === empty) {
                val gridContent = PageGridContent(1)
                gridContent.first = current
                gridContent.second = colorScheme
                gridContent.third = draggedPage
                gridContent.fourth = selectedPage
                gridContent.fifth = stateManager
                gridContent.sixth = onAddPage
                gridContentSlot = gridContent
                composer.g0(gridContentSlot)
            }
            pn3.a(gridCells, gridModifier, gridState, gridPadding, horizontalSpacing, verticalSpacing, null, false, null, gridContentSlot as ml0, composer, 1772544)
            val bottomModifier = jy2.b(b73.b(fill), 16.0f)
            val bottomPolicy = ix.a(f91.h(10.0f), nw.e0, composer, 6)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, bottomModifier)
            composer.Z()
            val inserting = composer.S
            val nodeFactory = vy0.K0
            if (inserting) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            val setMeasurePolicy = cn3.X
            f63.b(setMeasurePolicy, composer, bottomPolicy)
            val setLocalMap = cn3.W
            f63.b(setLocalMap, composer, localMap)
            val setKeyHash = cn3.Y
            f63.b(setKeyHash, composer, keyHash)
            f63.a(composer)
            val setModifier = cn3.V
            f63.b(setModifier, composer, materialized)
            val deletion = pendingDeletion.value as bl1?
            if (deletion == null) {
                composer.W(-1193582829)
                composer.p(false)
            } else {
                composer.W(-1193582828)
                // The pending deletion holds the removed index in S and the page id in T. The undo
                // action captures both.
                val deleteIndex = (deletion.S as Number).toInt()
                val deletePageId = deletion.T as String
                val undoLabel = StringResources.get(2131624038, composer)
                val undoChanged = composer.f(document) or (managerBits == 32 || composer.h(stateManager)) or composer.h(current) or
                    composer.f(deletePageId) or composer.d(deleteIndex)
                var undoSlot = composer.L()
                if (undoChanged || undoSlot === empty) {
                    val undo = DeletePageAction(1)
                    undo.second = stateManager
                    undo.third = current
                    undo.fourth = deletePageId
                    undo.first = deleteIndex
                    undo.fifth = document
                    undo.sixth = pendingDeletion
                    undoSlot = undo
                    composer.g0(undoSlot)
                }
                renderMessageCard(undoLabel, undoSlot as kl0, composer, 0)
                var resetSlot = composer.L()
                if (resetSlot === empty) {
                    resetSlot = StateResetEffect(pendingDeletion, null, 2)
                    composer.g0(resetSlot)
                }
                // Keyed on deletePageId, so each new deletion restarts the reset effect.
                iu2.c(resetSlot as am0, composer, deletePageId)
                composer.p(false)
            }
            val status = statusMessage.value as Int?
            if (status != null) {
                composer.W(2039716302)
                val statusText = StringResources.get(status, composer)
                val bodyStyle = kz1.b
                val statusId: Int = status
                val statusColor: Long
                // Two status ids take the error color, one takes the success color, and every
                // other id takes the primary color.
                if (statusId != 2131624023 && statusId != 2131624024) {
                    if (statusId == 2131624025) {
                        statusColor = colorScheme.success
                    } else {
                        statusColor = colorScheme.primary
                    }
                } else {
                    statusColor = colorScheme.error
                }
                AppTheme.ThemedText(statusText, null, bodyStyle, statusColor, 0, composer, 0, 50)
                composer.p(false)
            } else {
                composer.W(2039722133)
                AppTheme.ThemedText(StringResources.get(2131624043, composer), null, kz1.b, colorScheme.secondaryText, 0, composer, 0, 50)
                composer.p(false)
            }
            val titleLabel = StringResources.get(2131624019, composer)
            val titleValue = titleText.value as String
            val titleStateChanged = composer.f(titleText)
            var titleChangeSlot = composer.L()
            if (titleStateChanged || titleChangeSlot === empty) {
                val update = StateUpdater(3)
                update.first = titleText
                titleChangeSlot = update
                composer.g0(titleChangeSlot)
            }
            val onTitleChange = titleChangeSlot as ml0
            AppWidgets.textField(titleLabel, titleValue, onTitleChange, null, null, null, null, composer, 0)
            val rowPolicy = jx1.a(f91.h(10.0f), nw.c0, composer, 6)
            val rowKeyHash = composer.T.hashCode()
            val rowLocalMap = composer.l()
            val rowMaterialized = ei3.c(composer, pa1.a)
            composer.Z()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.j0()
            }
            f63.b(setMeasurePolicy, composer, rowPolicy)
            f63.b(setLocalMap, composer, rowLocalMap)
            f63.b(setKeyHash, composer, rowKeyHash)
            f63.a(composer)
            f63.b(setModifier, composer, rowMaterialized)
            val exportLabel = StringResources.get(2131624051, composer)
            val exportChanged = composer.h(scope) or (managerBits == 32 || composer.h(stateManager)) or composer.h(current) or
                composer.f(titleText) or composer.h(recognizer) or composer.f(document) or composer.h(context)
            var exportSlot = composer.L()
            if (exportChanged || exportSlot === empty) {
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
                composer.g0(exportSlot)
            }
            val onExport = exportSlot as kl0
            val exportModifier = lx1.a(1.0f)
            val exportEnabled: Boolean
            // Export and save both need at least one page and no running task.
            if (!(isBusy.value as Boolean) && !pageIds.isEmpty()) {
                exportEnabled = true
            } else {
                exportEnabled = false
            }
            AppWidgets.button(exportLabel, onExport, exportModifier, false, exportEnabled, 52.0f, 0L, composer, 196608, 72)
            val saveLabel = StringResources.get(2131624026, composer)
            val saveChanged = composer.h(scope) or (managerBits == 32 || composer.h(stateManager)) or composer.h(current) or
                composer.f(titleText) or composer.h(recognizer) or composer.f(document)
            var saveSlot = composer.L()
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
                composer.g0(saveSlot)
            }
            AppWidgets.button(saveLabel, saveSlot as kl0, lx1.a(1.6f), true, !(isBusy.value as Boolean) && !pageIds.isEmpty(), 52.0f, 0L, composer, 199680, 64)
            composer.p(true)
            val doneLabel = StringResources.get(2131624034, composer)
            val accent = colorScheme.primary
            // Rebuilt when onFinished's slot (0x70000) reads 131072 or when the document changes.
            val doneChanged = ((dirty and 0x70000) == 131072) or composer.h(current)
            var doneSlot = composer.L()
            if (doneChanged || doneSlot === empty) {
                val done = ScreenCallbacks(23)
                done.first = onFinished
                done.second = current
                doneSlot = done
                composer.g0(doneSlot)
            }
            AppWidgets.button(doneLabel, doneSlot as kl0, fill, false, false, 44.0f, accent, composer, 196992, 24)
            composer.p(true)
        } else {
            composer.R()
        }
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
            val restart = DocumentEditorRestart(2)
            restart.first = stateManager
            restart.second = documentId
            restart.third = onBack
            restart.fourth = onAddPage
            restart.fifth = onFinished
            scopeUpdate.d = restart
        }
    }

    @JvmStatic
    fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Runs the export on i50.U and returns the Uri of the exported document. isLoading stays true
     * for the whole call and is cleared in finally, failure included. Any Exception sets the
     * status message and returns null. The current document state is replaced only on success.
     */
    @JvmStatic
    suspend fun resolveFileUri(
        isLoading: MutableState<Boolean>,
        stateManager: DocumentState,
        document: DocumentInfo,
        hasPartnerApp: Boolean,
        recognizer: RecognizerHolder,
        titleText: MutableState<Any?>,
        currentDocument: MutableState<Any?>,
        statusMessage: MutableState<Any?>,
    ): Uri? {
        setBooleanState(isLoading, true)
        try {
            val exported = withContext(i50.U, DocumentExportTask(stateManager, document, hasPartnerApp, recognizer, titleText, null)) as DocumentInfo
            currentDocument.value = exported
            return Uri.parse(exported.uri)
        } catch (ex: Exception) {
            statusMessage.value = 2131624022
            return null
        } finally {
            setBooleanState(isLoading, false)
        }
    }

    /**
     * Framed page thumbnail that stays empty until its bitmap loads. sampleSize falls back to 8
     * when bit 0x10 of defaults is set.
     */
    @JvmStatic
    fun renderThumbnail(
        stateManager: DocumentState,
        document: DocumentInfo,
        pageId: String,
        modifier: sa1,
        sampleSize: Int,
        composer: bn0,
        changed: Int,
        defaults: Int,
    ) {
        var size = sampleSize
        composer.X(1876062266)
        var dirty = (if (composer.h(stateManager)) 4 else 2) or changed or (if (composer.f(document)) 32 else 16) or
            (if (composer.f(pageId)) 256 else 128)
        // When the size is defaulted, its slot is forced to 0x6000 and composer.d(size) is not
        // called. Since 0x6000 masked with 0xe000 is not 16384, a defaulted size never counts as
        // changed below. If the caller already filled 0x6000 in changed, that value is kept.
        val sizeDefaulted = defaults and 0x10
        if (sizeDefaulted != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (composer.d(size)) 16384 else 8192)
        }
        // 9362 is 0x2492: every slot under mask 0x2493 reads "same" and bit 0 is clear.
        if (composer.O(dirty and 1, (dirty and 0x2493) != 9362)) {
            if (sizeDefaulted != 0) {
                size = 8
            }
            val colorScheme = composer.j(AppTheme.LocalAppColorScheme) as AppColorScheme
            val documentId = document.id
            val pageIdBits = dirty and 0x380
            // The loader is rebuilt when pageId, stateManager, document or the sample size reports
            // a change.
            val loaderChanged = (pageIdBits == 256) or ((dirty and 0xe) == 4 || composer.h(stateManager)) or
                ((dirty and 0x70) == 32) or ((dirty and 0xe000) == 16384)
            var loaderSlot = composer.L()
            if (loaderChanged || loaderSlot === wz.a) {
                loaderSlot = ThumbnailLoader(size, stateManager, null, document, pageId)
                composer.g0(loaderSlot)
            }
            val bitmapState: State<Any?> = sw2.a(documentId, pageId, loaderSlot as am0, composer, pageIdBits or 6)
            val ratioModifier = pb1.b(modifier, 0.7070707f)
            val shape = ac0.b
            val framedModifier = kb3.a(rd1.c(vd3.a(ratioModifier, shape), ax.c, jz2.a), 1.0f, colorScheme.outline, shape)
            val boxPolicy = ti.c(nw.T, false)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, framedModifier)
            composer.Z()
            if (composer.S) {
                composer.k(vy0.K0)
            } else {
                composer.j0()
            }
            f63.b(cn3.X, composer, boxPolicy)
            f63.b(cn3.W, composer, localMap)
            f63.b(cn3.Y, composer, keyHash)
            f63.a(composer)
            f63.b(cn3.V, composer, materialized)
            val bitmap = bitmapState.value as Bitmap?
            if (bitmap == null) {
                composer.W(95545389)
            } else {
                composer.W(95545390)
                em3.b(f6(bitmap), v42.b, composer, 25008)
            }
            composer.p(false)
            composer.p(true)
        } else {
            composer.R()
        }
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
            val restart = ThumbnailRestart()
            restart.first = stateManager
            restart.second = document
            restart.third = pageId
            restart.fourth = modifier
            restart.fifth = size.toByte()
            restart.sixth = changed.toShort()
            restart.seventh = defaults.toByte()
            scopeUpdate.d = restart
        }
    }

    /**
     * Zoomable, pannable preview of one page. Scale starts at 1.0 and the offset at zero. Both
     * holders are created on first composition only, so a new pageId keeps the current zoom and
     * pan.
     */
    @JvmStatic
    fun renderImagePreview(
        stateManager: DocumentState,
        document: DocumentInfo,
        pageId: String,
        composer: bn0,
        changed: Int,
    ) {
        composer.X(-101211821)
        val dirty = changed or (if (composer.h(stateManager)) 4 else 2) or (if (composer.f(document)) 32 else 16) or
            (if (composer.f(pageId)) 256 else 128)
        // 146 is 0x92, the all-"same" value for stateManager, document and pageId under mask 0x93
        // with bit 0 clear.
        if (composer.O(dirty and 1, (dirty and 0x93) != 146)) {
            val documentId = document.id
            val baseChanged = ((dirty and 0xe) == 4 || composer.h(stateManager)) or ((dirty and 0x70) == 32)
            val pageIdBits = dirty and 0x380
            val loaderChanged = baseChanged or (pageIdBits == 256)
            var loaderSlot = composer.L()
            val empty = wz.a
            if (loaderChanged || loaderSlot === empty) {
                loaderSlot = PageBitmapLoader(stateManager, document, pageId, null, 4)
                composer.g0(loaderSlot)
            }
            val bitmapState: State<Any?> = sw2.a(documentId, pageId, loaderSlot as am0, composer, pageIdBits or 6)
            var scaleSlot = composer.L()
            if (scaleSlot === empty) {
                scaleSlot = jl1(1.0f)
                composer.g0(scaleSlot)
            }
            val scale = scaleSlot as jl1
            var offsetSlot = composer.L()
            if (offsetSlot === empty) {
                offsetSlot = uw2.a(zf1.a(0L))
                composer.g0(offsetSlot)
            }
            val offset: State<Any?> = offsetSlot as MutableState<Any?>
            var zoomSlot = composer.L()
            if (zoomSlot === empty) {
                val zoom = ZoomGestureHandlers(3)
                zoom.first = scale
                zoom.second = offset
                zoomSlot = zoom
                composer.g0(zoomSlot)
            }
            val onTransform = zoomSlot as bm0
            var transformCallbackSlot = composer.L()
            if (transformCallbackSlot === empty) {
                val callback = TransformCallbacks(1)
                callback.first = onTransform
                transformCallbackSlot = callback
                composer.g0(transformCallbackSlot)
            }
            val latestTransform = uw2.b(transformCallbackSlot as cm0, composer)
            var transformSlot = composer.L()
            if (transformSlot === empty) {
                // Transformable state forwarding to the latest gesture callback
                val dispatch = TransformCallbacks(2)
                dispatch.first = latestTransform
                val transformState = f60()
                transformState.a = dispatch
                val transformScope = e60()
                transformScope.a = transformState
                transformState.b = transformScope
                transformState.c = ld1()
                transformState.d = uw2.a(false)
                composer.g0(transformState)
                transformSlot = transformState
            }
            val transformState = transformSlot as f60
            val fill = v42.b
            val paddedModifier = jy2.b(fill, 12.0f)
            var resetSlot = composer.L()
            if (resetSlot === empty) {
                val reset = ValueCallbacks(7)
                reset.first = scale
                resetSlot = reset
                composer.g0(resetSlot)
            }
            val canPan = resetSlot as ml0
            val transformable = yh2()
            transformable.a = transformState
            transformable.b = canPan
            transformable.c = true
            val previewModifier = paddedModifier.c(transformable)
            val boxPolicy = ti.c(nw.X, false)
            val keyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = ei3.c(composer, previewModifier)
            composer.Z()
            if (composer.S) {
                composer.k(vy0.K0)
            } else {
                composer.j0()
            }
            f63.b(cn3.X, composer, boxPolicy)
            f63.b(cn3.W, composer, localMap)
            f63.b(cn3.Y, composer, keyHash)
            f63.a(composer)
            f63.b(cn3.V, composer, materialized)
            val bitmap = bitmapState.value as Bitmap?
            if (bitmap == null) {
                composer.W(-642388548)
                composer.p(false)
            } else {
                composer.W(-642388547)
                // The packed offset holds x in the high and y in the low 32 bits
                em3.b(
                    f6(bitmap),
                    ow2.b(
                        fill,
                        scale.h(),
                        scale.h(),
                        0.0f,
                        Float.fromBits(((offset.value as zf1).a shr 32).toInt()),
                        Float.fromBits(((offset.value as zf1).a and 0xffffffffL).toInt()),
                        null,
                        1048548,
                    ),
                    composer,
                    24624,
                )
                composer.p(false)
            }
            composer.p(true)
        } else {
            composer.R()
        }
        val scopeUpdate = composer.s()
        if (scopeUpdate != null) {
            val restart = ImagePreviewRestart(4)
            restart.first = stateManager
            restart.second = document
            restart.third = pageId
            scopeUpdate.d = restart
        }
    }

    /**
     * Alternates the characters of a and b, starting with a. a must be as long as b or exactly one
     * character longer. Example: "ace" and "bd" give "abcde", and "ab" and "cd" give "acbd". Any
     * other length difference is reported through bc.q and returns null.
     */
    @JvmStatic
    fun interleaveStrings(a: String, b: String): String? {
        val lengthDifference = a.length - b.length
        // Worked: lengths 3 and 2 give 1, which is accepted; lengths 2 and 3 give -1, which is
        // rejected.
        if (lengthDifference >= 0 && lengthDifference <= 1) {
            val sb = StringBuilder(a.length + b.length)
            for (i in a.indices) {
                sb.append(a[i])
                // When a is longer, b runs out one step early, so a's last character ends the
                // result.
                if (i < b.length) sb.append(b[i])
            }
            return sb.toString()
        }
        bc.q("Invalid input received")
        return null
    }
}
