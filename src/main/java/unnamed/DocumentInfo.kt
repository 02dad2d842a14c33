package unnamed

/** One document as stored: its pages in order, each page by id. Changes return a new value. */
data class DocumentInfo(
    val id: String,
    val title: String,
    val pageIds: List<String>,
    val pages: Map<String, PageInfo>,
    val uri: String?,
)

/**
 * One page: the upright photo in the document's folder and the sheet's corners on it, normalized
 * TL, TR, BR, BL (x, y pairs), or null for the whole photo.
 */
class PageInfo(val fileName: String, val cropPoints: FloatArray?)
