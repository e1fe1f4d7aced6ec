package rs.core.locale

/** The app's texts are written in English, its one locale: a key is its own text. */
object RsLocale {
    fun get(key: String) = key

    /** Puts each argument in place of its "{index}" in the text. */
    fun format(key: String, args: Array<out Any?>): String {
        var text = get(key)
        args.forEachIndexed { i, arg -> text = text.replace("{$i}", arg.toString()) }
        return text
    }
}
