// Stands in for the on-device text recognition client (its model can't run here); recognition
// hands on to Debian's `tesseract` command. renderDocumentEditor builds the client field by field.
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
class TextRecognizer {
    lateinit var closed: AtomicBoolean
    lateinit var core: RecognizerCore
    lateinit var cancellation: CancellationSource
    lateinit var executor: Executor
    lateinit var options: RecognizerOptions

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

/** Recognizer options. */
class RecognizerOptions {
    /** Whether the model is bundled with the app (a thick client). */
    fun isBundled(): Boolean = true

    /** The name the logger reports under. */
    fun loggingName(): String = "text-recognition"

    companion object {
        @JvmField
        val LATIN = RecognizerOptions()
    }
}

/** The component registry; only the recognizer components are registered. */
class ComponentRegistry {
    private val recognizerComponents = RecognizerComponents()

    fun get(type: Class<*>): Any = recognizerComponents

    companion object {
        private val instance = ComponentRegistry()

        @JvmStatic
        fun getInstance(): ComponentRegistry = instance
    }
}

/** The recognizer components: a factory of recognizer cores and the executors. */
class RecognizerComponents {
    @JvmField
    val coreFactory = CoreFactory()

    @JvmField
    val executors = ExecutorsHolder()

    class CoreFactory {
        fun create(options: RecognizerOptions): Any = RecognizerCore()
    }

    class ExecutorsHolder {
        @JvmField
        val executor = Supplier<Any> { Executor { command -> command.run() } }
    }
}

/** The recognizer core; [clientCount] counts the clients using it. */
class RecognizerCore {
    @JvmField
    val clientCount = AtomicInteger(0)

    /** Nothing to load ahead: tesseract starts with each recognize call. */
    fun load(executor: Executor, work: LoadWork, token: CancellationToken): LoadTask = LoadTask()

    class LoadTask {
        fun addOnFailureListener(executor: ListenerExecutor, listener: LoadFailureListener) {}
    }
}

/** The work run once the model is loaded. */
class LoadWork {
    companion object {
        @JvmField
        val DEFAULT = LoadWork()
    }
}

/** The executor the load listener runs on. */
class ListenerExecutor {
    companion object {
        @JvmField
        val DEFAULT = ListenerExecutor()
    }
}

/** The load failure listener. */
class LoadFailureListener {
    companion object {
        @JvmField
        val DEFAULT = LoadFailureListener()
    }
}

/** The cancellation source and its token. */
class CancellationSource(kind: Int) {
    @JvmField
    val token = CancellationToken()
}

class CancellationToken

/** Logger for recognizer events. */
class EventLogger(private val name: String) {
    fun log(event: LoggedEvent, type: EventType, time: Long) {
        Log.d(name, type.name)
    }

    fun currentTime(): Long = System.currentTimeMillis()

    companion object {
        @JvmStatic
        fun forName(name: String): EventLogger = EventLogger(name)
    }
}

class LoggedEvent(event: EventDetails, kind: Int)

class EventDetails {
    @JvmField
    var clientType: ClientType? = null

    @JvmField
    var textOptions: TextOptions? = null
}

enum class ClientType { TYPE_THICK, TYPE_THIN }

/** The script of the text options. */
class ScriptOptions {
    @JvmField
    var script: Script? = null
}

enum class Script { LATIN }

/** Text options: [scriptOptions] the script. */
class TextOptions {
    @JvmField
    var a: Any? = null

    @JvmField
    var b: Any? = null

    @JvmField
    var scriptOptions: ScriptOptions? = null
}

enum class EventType { ON_DEVICE_TEXT_CREATE }
