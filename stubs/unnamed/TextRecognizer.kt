// Stands in for the on-device text recognition client (its model can't run here); recognition
// hands on to Debian's `tesseract` command. Names are the minified ones renderFileActions uses.
package unnamed

import android.graphics.Bitmap
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Supplier

/** The text recognizer client. */
class qg3 {
    lateinit var S: AtomicBoolean
    lateinit var T: xf2
    lateinit var U: ku1
    lateinit var V: Executor
    lateinit var X: wf2

    /**
     * Writes the bitmap to a temporary PNG, runs `tesseract <png> stdout -l eng tsv` and returns
     * its words (TSV level 5 rows with text and conf >= 0), boxes in the bitmap's pixels.
     */
    fun recognize(bitmap: Bitmap): List<RecognizedWord> {
        val png = File.createTempFile("recognize", ".png")
        try {
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val process = ProcessBuilder("tesseract", png.path, "stdout", "-l", "eng", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val tsv = process.inputStream.bufferedReader().use { it.readText() }
            val exitCode = process.waitFor()
            if (exitCode != 0) throw IOException("tesseract exited with $exitCode")
            val words = ArrayList<RecognizedWord>()
            // Columns: level page_num block_num par_num line_num word_num left top width height conf text
            for (line in tsv.lineSequence().drop(1)) {
                val columns = line.split('\t')
                if (columns.size < 12 || columns[0] != "5") continue
                val text = columns[11]
                if (text.isBlank() || columns[10].toFloat() < 0) continue
                val left = columns[6].toInt()
                val top = columns[7].toInt()
                words.add(RecognizedWord(text, left, top, left + columns[8].toInt(), top + columns[9].toInt()))
            }
            return words
        } finally {
            png.delete()
        }
    }
}

/** One recognized word and its box in the bitmap's pixels. */
data class RecognizedWord(val text: String, val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Recognizer options; [c] the Latin options. */
class wf2 {
    /** Whether the model is bundled with the app (a thick client). */
    fun a(): Boolean = true

    /** The name the logger reports under. */
    fun b(): String = "text-recognition"

    companion object {
        @JvmField
        val c = wf2()
    }
}

/** The component registry; only the recognizer components are registered. */
class ka1 {
    private val recognizerComponents = vh3()

    fun a(type: Class<*>): Any = recognizerComponents

    companion object {
        private val instance = ka1()

        @JvmStatic
        fun c(): ka1 = instance
    }
}

/** The recognizer components: [a] makes recognizer cores, [b] holds the executors. */
class vh3 {
    @JvmField
    val a = CoreFactory()

    @JvmField
    val b = ExecutorsHolder()

    class CoreFactory {
        fun g(options: wf2): Any = xf2()
    }

    class ExecutorsHolder {
        @JvmField
        val a = Supplier<Any> { Executor { command -> command.run() } }
    }
}

/** The recognizer core; [b] counts the clients using it. */
class xf2 {
    @JvmField
    val b = AtomicInteger(0)

    /** Nothing to load ahead: tesseract starts with each recognize call. */
    fun a(executor: Executor, work: vt2, token: yw1): LoadTask = LoadTask()

    class LoadTask {
        fun a(executor: rc2, listener: ao0) {}
    }
}

/** The work run once the model is loaded. */
class vt2 {
    companion object {
        @JvmField
        val a = vt2()
    }
}

/** The executor the load listener runs on. */
class rc2 {
    companion object {
        @JvmField
        val a = rc2()
    }
}

/** The load failure listener. */
class ao0 {
    companion object {
        @JvmField
        val a0 = ao0()
    }
}

/** The cancellation source; [T] its token. */
class ku1(kind: Int) {
    @JvmField
    val T: Any = yw1()
}

/** A cancellation token. */
class yw1

/** Logger for recognizer events. */
class fr3(private val name: String) {
    fun a(event: i6, type: ok3, time: Long) {
        Log.d(name, type.name)
    }

    fun c(): Long = System.currentTimeMillis()

    companion object {
        @JvmStatic
        fun b(name: String): fr3 = fr3(name)
    }
}

/** A logged event. */
class i6(event: kb, kind: Int)

/** Event details: [U] the client type, [V] the text options. */
class kb {
    @JvmField
    var U: mk3? = null

    @JvmField
    var V: wn3? = null
}

enum class mk3 { TYPE_THICK, TYPE_THIN }

/** The script of the text options. */
class yn3 {
    @JvmField
    var a: xn3? = null
}

enum class xn3 { LATIN }

/** Text options: [c] the script. */
class wn3 {
    @JvmField
    var a: Any? = null

    @JvmField
    var b: Any? = null

    @JvmField
    var c: yn3? = null
}

enum class ok3 { ON_DEVICE_TEXT_CREATE }
