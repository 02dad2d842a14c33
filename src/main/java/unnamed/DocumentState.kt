/*
 * Stores documents as plain files. Each public change reads a folder's document.json into a
 * JSONObject, edits it, writes it back through a temporary file and returns a newly built
 * DocumentInfo. The JSON and folder methods are synchronized on the store, so calls from different
 * threads run one at a time. loadPhoto and loadPage only read image files and take no lock.
 * Removed pages move to a separate removed list and keep their photo.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.UUID
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The document store: one folder per document under [root], holding the page photos and a small
 * JSON file with the title, the page order, each page's crop quad and the last PDF. Finished
 * documents leave the list at once; their folders are removed the next time a store is opened.
 */
class DocumentState(private val root: File) {

    /**
     * Start-up sweep: every folder whose JSON has finished set is deleted. Folders without
     * document.json are left as they are.
     */
    init {
        root.mkdirs()
        root.listFiles()?.forEach { dir ->
            val json = read(dir.name)
            if (json != null && json.optBoolean(FINISHED)) dir.deleteRecursively()
        }
    }

    fun documentDir(id: String): File = File(root, id)

    /** Unfinished documents, newest first. */
    @Synchronized
    fun documents(): List<DocumentInfo> =
        (root.listFiles() ?: emptyArray())
            .mapNotNull { dir -> read(dir.name)?.takeUnless { it.optBoolean(FINISHED) }?.let { dir.name to it } }
            .sortedByDescending { it.second.optLong(CREATED) }
            .map { toInfo(it.first, it.second) }

    /**
     * Unlike documents(), this also returns finished documents while their folder exists.
     * documents() sorts by created, and a JSON without it reads 0 from optLong and sorts last.
     */
    @Synchronized
    fun findDocument(id: String): DocumentInfo? = read(id)?.let { toInfo(id, it) }

    @Synchronized
    fun createDocument(title: String): DocumentInfo {
        val id = UUID.randomUUID().toString()
        documentDir(id).mkdirs()
        // There is no removed list or uri yet; toInfo reads a missing uri as null.
        val json = JSONObject().put(TITLE, title).put(CREATED, System.currentTimeMillis()).put(PAGES, JSONArray())
        write(id, json)
        return toInfo(id, json)
    }

    /** Stores a captured photo as a new last page, turned upright by [rotation] degrees with its quad. */
    @Synchronized
    fun addPage(id: String, photo: Bitmap, cropPoints: FloatArray?, rotation: Int): DocumentInfo {
        // An unknown id throws rather than creating a document.
        val json = read(id) ?: throw IllegalArgumentException("No document $id")
        val pageId = UUID.randomUUID().toString()
        val fileName = "$pageId.jpg"
        // The photo is saved already turned, so later loads need no rotation.
        writeJpeg(turn(photo, rotation), File(documentDir(id), fileName))
        // The quad is turned by the same angle so it stays on the sheet in the turned photo.
        val quad = cropPoints?.let { CameraScreenKt.rotateCropPoints(it, rotation) }
        json.getJSONArray(PAGES).put(pageJson(pageId, fileName, quad))
        write(id, json)
        return toInfo(id, json)
    }

    /** Takes a page out of the order; its photo stays so that [restorePage] can put it back. */
    @Synchronized
    fun removePage(id: String, pageId: String): DocumentInfo = update(id) { json ->
        val pages = json.getJSONArray(PAGES)
        // An unknown page id changes nothing, though update still rewrites the JSON.
        val index = indexOf(pages, pageId)
        if (index >= 0) {
            // The whole page object (id, file and crop) goes into removed, which is the list
            // restorePage searches.
            json.put(REMOVED, (json.optJSONArray(REMOVED) ?: JSONArray()).put(pages.getJSONObject(index)))
            pages.remove(index)
        }
    }

    @Synchronized
    fun restorePage(id: String, index: Int, pageId: String): DocumentInfo = update(id) { json ->
        val removed = json.optJSONArray(REMOVED) ?: JSONArray()
        // Nothing happens when the page is not in removed, for instance after it has already been
        // restored.
        val at = indexOf(removed, pageId)
        if (at >= 0) {
            val page = removed.getJSONObject(at)
            removed.remove(at)
            val pages = json.getJSONArray(PAGES)
            val list = (0 until pages.length()).map { pages.getJSONObject(it) }.toMutableList()
            // The index is clamped: with three pages, 7 appends at 3 and -1 inserts at 0.
            list.add(index.coerceIn(0, list.size), page)
            json.put(PAGES, JSONArray(list))
        }
    }

    @Synchronized
    fun movePage(id: String, from: Int, to: Int): DocumentInfo = update(id) { json ->
        val pages = json.getJSONArray(PAGES)
        val list = (0 until pages.length()).map { pages.getJSONObject(it) }.toMutableList()
        // Out-of-range indices leave the order as it is. Example: [A, B, C] with from 0 and to 2
        // removes A to give [B, C], then inserts it at 2 to give [B, C, A].
        if (from in list.indices && to in list.indices) list.add(to, list.removeAt(from))
        json.put(PAGES, JSONArray(list))
    }

    /**
     * Turns a page 90° clockwise: its photo file and its quad. The page comes back under a new id
     * at the same place, as the screens load a page's picture once per id.
     */
    @Synchronized
    fun rotatePage(id: String, pageId: String): DocumentInfo = update(id) { json ->
        val page = json.getJSONArray(PAGES).let { it.optJSONObject(indexOf(it, pageId)) } ?: return@update
        // A missing page returns early from the lambda, and update still writes and returns the
        // unchanged document.
        val file = File(documentDir(id), page.getString(FILE))
        // The turned photo overwrites the same file. If the file cannot be decoded it stays as it
        // is, but the id and quad below still change.
        BitmapFactory.decodeFile(file.path)?.let { writeJpeg(turn(it, 90), file) }
        // The new id makes screens that load a picture once per id fetch the turned one.
        page.put(ID, UUID.randomUUID().toString())
        // Pages without a quad stay uncropped.
        cropOf(page)?.let { page.put(CROP, JSONArray(CameraScreenKt.rotateCropPoints(it, 90).toList())) }
    }

    /**
     * An unknown page id gives index -1, optJSONObject returns null, and the quad is dropped.
     */
    @Synchronized
    fun setCropPoints(id: String, pageId: String, cropPoints: FloatArray): DocumentInfo = update(id) { json ->
        json.getJSONArray(PAGES).let { it.optJSONObject(indexOf(it, pageId)) }?.put(CROP, JSONArray(cropPoints.toList()))
    }

    @Synchronized
    fun setTitle(id: String, title: String): DocumentInfo = update(id) { it.put(TITLE, title) }

    /**
     * Stored as given and returned as DocumentInfo.uri.
     */
    @Synchronized
    fun recordPdf(id: String, uri: String): DocumentInfo = update(id) { it.put(URI, uri) }

    /**
     * This only sets a flag. documents() hides the document at once, but the folder stays until a
     * store is opened again. Until then unfinishDocument can bring it back.
     */
    @Synchronized
    fun finishDocument(id: String): DocumentInfo = update(id) { it.put(FINISHED, true) }

    @Synchronized
    fun unfinishDocument(id: String): DocumentInfo = update(id) { it.put(FINISHED, false) }

    /** Drops a document and its folder at once. */
    @Synchronized
    fun deleteDocument(id: String) {
        // Unlike finishDocument, this leaves nothing to undo.
        documentDir(id).deleteRecursively()
    }

    /** The whole upright photo of a page, or null when its file is gone. */
    fun loadPhoto(document: DocumentInfo, page: PageInfo, sampleSize: Int = 1): Bitmap? {
        val file = File(documentDir(document.id), page.fileName)
        // The host's decoder leaves an empty file behind for a missing one.
        if (!file.isFile) return null
        // inSampleSize 2 decodes at half the width and height; the decoder works in powers of two.
        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return BitmapFactory.decodeFile(file.path, options)
    }

    /** The page as it is cropped: the photo's quad warped onto a rectangle. */
    fun loadPage(document: DocumentInfo, pageId: String, sampleSize: Int = 1): Bitmap? {
        // Returns null when the id is not in this DocumentInfo or the file is missing. Pages
        // without a quad return the whole photo.
        val page = document.pages[pageId] ?: return null
        val photo = loadPhoto(document, page, sampleSize) ?: return null
        val quad = page.cropPoints ?: return photo
        // Normalized corners become pixels: even indices are x and scale by width, odd indices are
        // y and scale by height.
        val points = FloatArray(8) { quad[it] * if (it % 2 == 0) photo.width else photo.height }
        fun edge(a: Int, b: Int) = hypot(points[a] - points[b], points[a + 1] - points[b + 1])
        // The rectangle takes the longer of each pair of opposite edges, at least 1 px. Example: a
        // 1000×2000 photo with the quad at 0.1/0.9 on both axes gives corners (100,200),
        // (900,200), (900,1800), (100,1800) and an 800×1600 result.
        val width = max(max(edge(0, 2), edge(6, 4)).roundToInt(), 1)
        val height = max(max(edge(0, 6), edge(2, 4)).roundToInt(), 1)
        val target = floatArrayOf(0f, 0f, width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, height.toFloat())
        val matrix = Matrix()
        // Four point pairs give a perspective mapping of the quad onto the rectangle. When no
        // mapping can be built, for example with collinear corners, the whole photo is returned.
        if (!matrix.setPolyToPoly(points, 0, target, 0, 4)) return photo
        val cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Filtering smooths the resampling.
        Canvas(cropped).drawBitmap(photo, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return cropped
    }

    /**
     * The shared read-change-write path. It throws IllegalArgumentException for an unknown id, and
     * its callers already hold the store's lock.
     */
    private fun update(id: String, change: (JSONObject) -> Unit): DocumentInfo {
        val json = read(id) ?: throw IllegalArgumentException("No document $id")
        change(json)
        write(id, json)
        return toInfo(id, json)
    }

    private fun read(id: String): JSONObject? {
        val file = File(documentDir(id), JSON_FILE)
        // A folder without document.json counts as no document; malformed JSON throws
        // JSONException.
        return if (file.isFile) JSONObject(file.readText()) else null
    }

    private fun write(id: String, json: JSONObject) {
        val file = File(documentDir(id), JSON_FILE)
        // Writing to a sibling .tmp file and then renaming it replaces document.json whole instead
        // of leaving a half-written file.
        val temporary = File(file.path + ".tmp")
        temporary.writeText(json.toString())
        temporary.renameTo(file)
    }

    private fun toInfo(id: String, json: JSONObject): DocumentInfo {
        val pages = json.getJSONArray(PAGES)
        // Page order comes from the list. The map is keyed by id, so a repeated id would appear
        // twice in pageIds but once in pages.
        val ids = ArrayList<String>()
        val infos = LinkedHashMap<String, PageInfo>()
        for (i in 0 until pages.length()) {
            val page = pages.getJSONObject(i)
            ids.add(page.getString(ID))
            infos[page.getString(ID)] = PageInfo(page.getString(FILE), cropOf(page))
        }
        // A missing uri becomes null.
        return DocumentInfo(id, json.getString(TITLE), ids, infos, json.optString(URI).ifEmpty { null })
    }

    /**
     * Reads the stored numbers back as floats, whatever the array's length.
     */
    private fun cropOf(page: JSONObject): FloatArray? =
        page.optJSONArray(CROP)?.let { array -> FloatArray(array.length()) { array.getDouble(it).toFloat() } }

    private fun pageJson(pageId: String, fileName: String, quad: FloatArray?): JSONObject {
        val page = JSONObject().put(ID, pageId).put(FILE, fileName)
        // Pages without a quad get no crop key, which cropOf reads back as null.
        if (quad != null) page.put(CROP, JSONArray(quad.toList()))
        return page
    }

    /**
     * A linear scan by id that returns -1 when the id is absent; the opt lookups turn that index
     * into null.
     */
    private fun indexOf(pages: JSONArray, pageId: String): Int =
        (0 until pages.length()).firstOrNull { pages.getJSONObject(it).getString(ID) == pageId } ?: -1

    private fun turn(photo: Bitmap, rotation: Int): Bitmap {
        // Normalizes the angle to 0..359, so -90 and 270 both turn the photo, while 0 and 360
        // return the same bitmap untouched.
        if (((rotation % 360) + 360) % 360 == 0) return photo
        val matrix = Matrix().apply { postRotate(rotation.toFloat()) }
        // Width and height swap for turns of 90 or 270 degrees.
        return Bitmap.createBitmap(photo, 0, 0, photo.width, photo.height, matrix, true)
    }

    private fun writeJpeg(bitmap: Bitmap, file: File) {
        // JPEG quality is 90, and the stream is closed even when compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private companion object {
        /**
         * The keys of each folder's JSON file; renaming one stops documents already saved from
         * being read.
         */
        const val JSON_FILE = "document.json"
        const val TITLE = "title"
        const val CREATED = "created"
        const val FINISHED = "finished"
        const val URI = "uri"
        const val PAGES = "pages"
        const val REMOVED = "removed"
        const val ID = "id"
        const val FILE = "file"
        const val CROP = "crop"
    }
}
