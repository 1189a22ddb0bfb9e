/*
 * Output sink that the S facade forwards to; each implementation decides where debug, error, JSON
 * and XML lines end up.
 */
package cn.renrador.utils.log;

/**
 * Where S sends the pen library's log lines.
 */
public interface ILogPrinter {

    void d(String tag, String contentMessage);

    void e(String tag, String contentMessage);

    void json(String tag, String json);

    void xml(String tag, String xml);
}
