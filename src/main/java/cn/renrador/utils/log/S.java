/*
 * Static logging facade: d and e forward to whichever ILogPrinter init stored last, and drop
 * messages silently while none is set.
 */
package cn.renrador.utils.log;

/**
 * The pen library's log: each call goes to the printer set with init, nothing before that.
 * AndroidLogPrinter looks for this class on the stack to name the line that logged.
 */
public class S {

    private static ILogPrinter printer;

    public static void init(ILogPrinter logPrinter) {
        printer = logPrinter;
    }

    public static void d(String tag, String message) {
        if (printer != null) {
            printer.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (printer != null) {
            printer.e(tag, message);
        }
    }
}
