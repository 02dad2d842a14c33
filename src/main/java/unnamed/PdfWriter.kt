/*
 * Collects page images with their recognized words; write builds a whole PDF in memory and then
 * writes it to the file in one call. Objects are numbered in the order they are written: four
 * fixed ones, then three for each page. write records each object's byte offset so that the
 * cross-reference table can list them.
 */
package unnamed

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Writes a PDF of page images, one page each, the image filling the page; a page's recognized words
 * go in as invisible text at their boxes.
 */
class PdfWriter(private val title: String) {
    private val pages = ArrayList<Pair<Bitmap, List<RecognizedWord>>>()

    fun addPage(image: Bitmap, words: List<RecognizedWord>) {
        pages.add(image to words)
    }

    fun write(file: File) {
        val out = ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // Records the offset before the header, so offsets[n - 1] belongs to object n as long as
        // objects start in number order.
        fun start(number: Int) {
            offsets.add(out.size())
            out.write("$number 0 obj\n".toByteArray(Charsets.ISO_8859_1))
        }
        fun text(value: String) = out.write(value.toByteArray(Charsets.ISO_8859_1))
        text("%PDF-1.4\n")
        // 1 catalog, 2 page tree, 3 font, 4 info; then page, content and image for each page.
        val kids = pages.indices.joinToString(" ") { "${5 + 3 * it} 0 R" }
        start(1)
        text("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n")
        start(2)
        text("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>\nendobj\n")
        start(3)
        text("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>\nendobj\n")
        start(4)
        text("<< /Title (${escape(title)}) >>\nendobj\n")
        for ((index, page) in pages.withIndex()) {
            val (image, words) = page
            // Each page takes three consecutive numbers: index 1 gives page 8, content 9 and image
            // 10.
            val number = 5 + 3 * index
            val width = 595f
            // Pages are 595 points wide at the image's aspect ratio: a 1200 × 1600 image gives
            // height 793.3 and scale 0.496.
            val height = width * image.height / image.width
            val scale = width / image.width
            val content = StringBuilder("q $width 0 0 $height 0 0 cm /Im0 Do Q\n")
            for (word in words) {
                val size = (word.bottom - word.top) * scale
                // Render mode 3 draws no glyphs. PDF y grows upward, so the baseline goes at the
                // page height minus the box's scaled bottom.
                content.append("BT 3 Tr /F1 $size Tf ${word.left * scale} ${height - word.bottom * scale} Td (${escape(word.text)}) Tj ET\n")
            }
            val jpeg = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()
            start(number)
            text("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] /Contents ${number + 1} 0 R ")
            text("/Resources << /XObject << /Im0 ${number + 2} 0 R >> /Font << /F1 3 0 R >> >> >>\nendobj\n")
            start(number + 1)
            // Length counts chars. These match bytes because the stream is written as ISO-8859-1
            // and escaped text holds no char above 255.
            text("<< /Length ${content.length} >>\nstream\n$content\nendstream\nendobj\n")
            start(number + 2)
            text("<< /Type /XObject /Subtype /Image /Width ${image.width} /Height ${image.height} /ColorSpace /DeviceRGB ")
            text("/BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n")
            out.write(jpeg)
            text("\nendstream\nendobj\n")
        }
        val xref = out.size()
        text("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n")
        // Each entry is a ten-digit offset followed by a fixed suffix.
        for (offset in offsets) text("%010d 00000 n \n".format(offset))
        text("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R /Info 4 0 R >>\nstartxref\n$xref\n%%EOF\n")
        file.writeBytes(out.toByteArray())
    }

    /** A PDF string's text: its delimiters escaped, what Latin-1 lacks as '?'. */
    private fun escape(value: String) = value.map { if (it.code > 255) '?' else it }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
}
