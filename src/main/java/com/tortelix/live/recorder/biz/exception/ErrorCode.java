/*
 * Integer error codes that ExceptionProcessor matches against ResultException.errCode to pick a
 * toast or the re-login dialog; grouped as negative cookie states, 104xx login and request errors,
 * and 105xx server errors.
 */
package com.tortelix.live.recorder.biz.exception;

/**
 * Each value must stay distinct, since ExceptionProcessor uses them as switch case labels and a
 * repeat would not compile.
 */
public class ErrorCode {
    // cookie 无效
    public final static int COOKIE_INVALID = -1001;
    // cookie 验证中
    public final static int COOKIE_VALIDATE = -1002;

    public final static int LOGINED_FAILED = 10401;//登录注册失败
    public final static int LOGINED_OTHER_FAILED = 10402;//登录失败
    public final static int LOGINED_OTHER_DEVICE = 10403;//已经登录其他设备
    public final static int NOT_LOGIN = 10404;//未登录
    public final static int REGISTER_FAILED = 10406;//注册失败
    public final static int WRONG_VERITY = 10407;//验证码错误
    public final static int ALREADY_REGISTERED = 10408;//已经注册
    public final static int FIELD_IS_INCOMPLETE = 10411;//请求体字段不完整
    public final static int NOT_FIND_THE_CORRESPONDING_RESULT = 10412;//未找出对应结果
    public final static int UNSUPPORTED_FILE_TYPES = 10413;//不支持的文件类型

    // 105XX 服务器内部错误
    public final static int REQUEST_SERVICE_FAILED = 10501;//请求服务失败
    public final static int UPLOAD_FAILED = 10502;//上传失败


}
