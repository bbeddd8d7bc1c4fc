/*
 * Static helpers that assemble Sentry events: reportWarning and reportEvent narrow down to
 * buildAndSend, which fills a builder with a fixed message type, platform and current timestamp,
 * then adds each optional field only when it is present.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import io.sentry.event.Event;

import java.util.Date;
import java.util.Map;

public class SentryReporter
{
    //初始化sdk
    public static void init(Context context)
    {
        xd.b_2.m(SentryConfig.DSN,new SentryAndroidClient(context));
    }

    public static void setUser(String userId){
        xd.b_2.c(userId);
    }

    public static void reportWarning(String eventName,String desc){
        // The empty culprit means buildAndSend sets no culprit for warnings.
        reportEvent(eventName,"WARNING",desc,"");
    }

    public static void reportEvent(String eventName,String level,String message,String culprit){
        // Empty environment and release plus null maps make buildAndSend skip those fields.
        buildAndSend(eventName,level,message,culprit,"","",null,null);

    }
    //上报事件
    public static void buildAndSend(String eventName,String level,String message,String culprit,String environment,String release,Map<String,Map<String,Object> > contexts,Map<String,Object> extra){

        ie.b_2 builder = new ie.b_2()
                .o("PUBLISH")
                .v(SentryConfig.PLATFORM)//PLATFORM
                .C(new Date());//TIMESTAMP

        if(!TextUtils.isEmpty(message)){
            builder.u(message);//MESSAGE
        }
        if(!TextUtils.isEmpty(eventName)){
            builder.B(SentryConfig.EVENT_TAG_KEY,eventName);//TAG
        }


        // Level matching is case-sensitive and any other non-empty value falls back to WARNING, so
        // "error" or "DEBUG" both become WARNING; an empty level sets none.
        if(!TextUtils.isEmpty(level)){
            if(level.equals("FATAL")){
                builder.s(Event.Level.FATAL);//LEVEL
            }else if(level.equals("ERROR")){
                builder.s(Event.Level.ERROR);//LEVEL
            }else if(level.equals("INFO")){
                builder.s(Event.Level.INFO);//LEVEL
            }else if(level.equals("WARNING")){
                builder.s(Event.Level.WARNING);//LEVEL
            }else{
                builder.s(Event.Level.WARNING);

            }
        }
        if(!TextUtils.isEmpty(culprit)){
            Exception exception = new Exception();
            builder.t(culprit);//CULPRIT
        }
        if(!TextUtils.isEmpty(release)){
            builder.w(release);//RELEASE
        }
        if(!TextUtils.isEmpty(environment)){
            builder.D(environment);//ENVIRONMENT
        }
        if(contexts!=null&&contexts.size()>0){
            builder.j(contexts);//context(app,os,device,tag,user,runtime等)
        }
        // Each extra entry is added separately under its own key.
        if(extra!=null&&extra.size()>0){
            for (String key:extra.keySet()){
                builder.p(key,extra.get(key));//extra
            }
        }
        xd.b_2.a(builder.b());
    }
    //上报异常
    public static void captureException(Throwable e){
        xd.b_2.d(e);
    }

}
