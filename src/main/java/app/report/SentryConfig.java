/*
 * Holds public mutable static settings shared by the reporting classes: the DSN, event tag key,
 * alert names, platform string and the sendDisabled switch.
 */
package app.report;

public class SentryConfig
{
    // Android
    public static String DSN = "https://SENTRY_PUBLIC_KEY@sentry.example/136";

    //事件相关参数
    //APP统一自定义事件上报key
    public static String EVENT_TAG_KEY = "android_event_tag";
    public static String ALERT_EVENT_NAME = "android$$ad$$rule$$alert";//广告策略异常报警
    public static String ALERT_MESSAGE = "策略异常警报事件";//广告策略异常告警
    public static String PLATFORM = "android";
    public static boolean sendDisabled = false;//上报开关
}
