package com.cydator.speedhook;

import android.util.Log;
import android.view.SurfaceView;

import com.cydator.log.Logger;
import com.cydator.sdk.gamehelper.GameSpeedHelper;
import com.cydator.sdk.java_hook.IJavaHooker;
import com.cydator.sdk.java_hook.JavaHookerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AdaWaitHook {

    public static boolean hookInstalled = false;

    public static void installHook() {
        if (hookInstalled) return;

        try {
            Class<?> adaApplicationImpClass = Class.forName("adapter.AdaApplicationImp");
            Field[] fields = adaApplicationImpClass.getDeclaredFields();

            Class<?> adaContextImplClass = null;
            for (Field field : fields) {
                if (SurfaceView.class.isAssignableFrom(field.getType())) {
                    adaContextImplClass = field.getType();
                    break; // find the first match
                }
            }

            if (adaContextImplClass == null) {

                Logger.error("ada why adaContextImplClass is null");
                return;
            }

            Method waitMethod = null;
            Method[] methods = adaContextImplClass.getDeclaredMethods();

            for (Method method : methods) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 1 && parameterTypes[0] == long.class) {
                    if (waitMethod != null) {
                        Logger.error("ada has many waitMethod!!");
                        // more than one candidate: do not hook any of them
                        waitMethod = null;
                        break;
                    }
                    waitMethod = method;
                }
            }
            if (waitMethod == null) {
                Logger.error("ada why wait method is null");
                return;
            }
            IJavaHooker javaHooker = JavaHookerFactory.getJavaHooker();
            javaHooker.hook(waitMethod, (thiz, args, param) -> {
                long originalTime = (long) args[0];

                if (originalTime > 0) {
                    float gameSpeed = GameSpeedHelper.getInstance().getConfigWrapper().getSpeed();
                    if (gameSpeed > 0 && gameSpeed != 1) {
                        // 修改 args[0] 的值，通过调整等待时间来加速或减速游戏
                        long newTime = (long) (originalTime / gameSpeed);
                        param.setArgs(0, newTime);
                    }
                }
            });
            hookInstalled = true;
        } catch (ClassNotFoundException e) {
            Logger.error(Log.getStackTraceString(e));
        }
    }
}
