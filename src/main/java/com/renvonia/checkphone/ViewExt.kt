/*
 * Extension helpers shared by the screens: a user-agent builder, parsers for a search id in page
 * text and for operator fields, and small view, toast and lazy view-binding helpers. The bind
 * functions wrap findViewById in a lazy with no locking, so the lookup runs once, on first access,
 * and expects to be used from one thread.
 */
package com.renvonia.checkphone

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.renvonia.checkphone.search.models.OperatorModel

/**
 * Builds "Dalvik/<vm version> (Linux; U; Android <release>; <model> Build/<id>)"; an empty release
 * becomes "1.0", and the model is added only when the codename is "REL".
 */
fun getDefaultUserAgent(): String {
    val buffer = StringBuilder(64)
    buffer.append("Dalvik/")
    buffer.append(System.getProperty("java.vm.version"))
    buffer.append(" (Linux; U; Android ")
    val version = Build.VERSION.RELEASE
    buffer.append(if (version.isNotEmpty()) version else "1.0")
    // add the model for the release build
    if ("REL" == Build.VERSION.CODENAME) {
        val model = Build.MODEL
        if (model.isNotEmpty()) {
            buffer.append("; ")
            buffer.append(model)
        }
    }
    val id = Build.ID
    if (id.isNotEmpty()) {
        buffer.append(" Build/")
        buffer.append(id)
    }
    buffer.append(")")
    return buffer.toString()
}


/**
 * Finds the marker "'search', { id: " and returns the run of digits right after it, or "" for null
 * text, a missing marker or a non-digit first character. Example: "...'search', { id: 4521, x"
 * gives "4521". The 50-character window includes the 16-character marker, so at most 34 digits are
 * read, and a window that is all digits is returned whole.
 */
fun String?.getId(): String {
    val idPosition = this?.indexOf("'search', { id: ") ?: -1
    if (idPosition == -1) return ""
    val id = this.orEmpty().substring(idPosition, idPosition + 50)
    val textAfterMarker = id.removePrefix("'search', { id: ")
    textAfterMarker.forEachIndexed { index, c ->
        if (!c.isDigit()) {
            return textAfterMarker.substring(0, index)
        }
    }
    return textAfterMarker
}

/**
 * Reads fields 2 and 3 of a "~"-separated string. With three fields or fewer it returns an empty
 * model.
 */
fun String.getOperator(): OperatorModel {
    val splitList = this.split("~")
    if (splitList.size > 3)
        return OperatorModel(splitList[2], splitList[3])
    return OperatorModel("", "")
}

@Suppress("UNCHECKED_CAST")
inline fun <V : View> Context.makeView(layoutResId: Int, block: V.() -> Unit) = makeView<V>(layoutResId).apply(block)

@Suppress("UNCHECKED_CAST")
fun <V : View> Context.makeView(layoutResId: Int): V = LayoutInflater.from(this).inflate(layoutResId, null, false) as V

/**
 * Sets text and makes visible if the given [string] is not empty, else makes the view gone.
 */
fun TextView.showIfNotEmpty(string: String?) {
    if (string.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        text = string
    }
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun View.setVisibility(visible: Boolean) {
    if (visible) {
        makeVisible()
    } else {
        makeGone()
    }
}

fun Context.showToast(str: String) {
    showToast(this, str)
}

fun Context.showLongToast(str: String) {
    showToast(this, str, Toast.LENGTH_LONG)
}

fun showToast(context: Context, str: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, str, length).show()
}


fun <T : View> View.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<T>(idRes) }

fun <T : View> AppCompatActivity.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { findViewById<T>(idRes) }

/**
 * The fragment variant reads view at first access, so it requires the fragment's view to exist by
 * then.
 */
fun <T : View> Fragment.bind(@IdRes idRes: Int): Lazy<T> = unsafeLazy { view!!.findViewById<T>(idRes) }

private fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)

/**
 * The listener removes itself before calling f, so f runs once, on the next global layout pass.
 */
fun View.waitForLayout(f: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            f()
        }
    })
}
