package com.cydator.uid;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cydator.callback.PermissionCallback;
import com.cydator.log.Logger;
import com.cydator.permission.PermissionFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Objects;

public class UidManager {
    public static boolean permissionGranted = false;
    public static Callback callback;
    public static String cachedUid = "";

    public interface Callback {
        void onComplete();
    }

    public static void requestStoragePermission(Activity activity) {
        PermissionFragment.callback = new PermissionCallback() {
            @Override
            public void onResult(Boolean granted) {
                Logger.debug(">>>>>>>>>>>>>>>权限申请回调 " + granted);
                permissionGranted = setPermissionGranted(true);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        };

        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager
                .beginTransaction()
                .add(new PermissionFragment(), activity.getLocalClassName())
                .commitAllowingStateLoss();
    }

    public static String readUidFromStorage(Context context) {
        String uid = "";

        int readResult = context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
        boolean hasReadPermission = readResult == PackageManager.PERMISSION_GRANTED;

        int writeResult = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        boolean hasWritePermission = writeResult == PackageManager.PERMISSION_GRANTED;

        boolean hasPermission = hasReadPermission || hasWritePermission;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int manageResult = context.checkCallingOrSelfPermission("android.permission.MANAGE_EXTERNAL_STORAGE");
            boolean hasManageStoragePermission = manageResult == PackageManager.PERMISSION_GRANTED;

            hasPermission = hasPermission || hasManageStoragePermission;
            hasWritePermission = hasWritePermission || hasManageStoragePermission;
        }

        if (!hasPermission) {
            return uid;
        }

        File targetFile = null;
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            targetFile = new File(dir, ".config/.sg/.uid");

            if (targetFile.exists() && targetFile.canRead() && targetFile.length() > 0) {
                byte[] buffer = new byte[1024];
                try (FileInputStream stream = new FileInputStream(targetFile)) {
                    int size = stream.read(buffer, 0, 1024);
                    uid = new String(buffer, 0, size, StandardCharsets.UTF_8);
                    Logger.debug(">>>>>>>>>>>>>> checkOnce uidFromSdcard 读取 " + uid);

                    uid = UidCipher.decrypt(uid, "NN7N5xQGNy7JHKvaM8");
                    if (uid == null || uid.length() != 36) {
                        uid = makeZeroUid();
                    }
                }
            }

            if (uid.isEmpty() && hasWritePermission) {
                dir = targetFile.getParentFile();
                if (dir == null) {
                    return uid;
                }

                if (!dir.exists()) {
                    boolean result = dir.mkdirs();
                    if (!result) {
                        if (Logger.debugEnabled) {
                            Log.w("devuser", "why mkdir error? targetFile: " + targetFile.getAbsolutePath() + ", dir: " + dir.getAbsolutePath());
                        }
                        return uid;
                    }
                }

                try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                    uid = appendRandomSuffix("1");

                    Logger.debug(">>>>>>>>>>>>>> checkOnce uidFromSdcard 写入 " + uid);

                    String encrypted = UidCipher.encrypt(uid);

                    outputStream.write(Objects.requireNonNull(encrypted).getBytes(StandardCharsets.UTF_8));
                    outputStream.flush();
                }
            }
        } catch (Exception e) {
            Logger.error(Log.getStackTraceString(e));
        }
        return uid;
    }

    public static boolean setPermissionGranted(boolean isGranted) {
        permissionGranted = isGranted;
        return isGranted;
    }

    public static String appendRandomSuffix(String prefix) {
        SecureRandom random = new SecureRandom();
        StringBuilder suffix = new StringBuilder();
        final String charset = "0123456789abcdefghijklmnopqrstuvwxyz";

        for (int i = 0; i < 35; i++) {
            suffix.append(charset.charAt(random.nextInt(charset.length())));
        }

        return prefix + suffix.toString();
    }

    public static void runAndClearCallback() {
        Callback current = callback;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(current::onComplete);
        }

        callback = null;
    }

    public static String getUid(Context context, boolean checkRuntime) {
        SharedPreferences preferences = context.getSharedPreferences("sg_config", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", "");

        if (UidValidator.isEncrypted(uid)) {
            uid = UidCipher.decrypt(uid, "NN7N5xQGNy7JHKvaM8");
            if (uid == null || uid.length() != 36) {
                return makeZeroUid();
            }
        }

        if (checkRuntime && UidValidator.isDefault(uid)) {
            uid = appendRandomSuffix("0");

            String encrypted = UidCipher.encrypt(uid);
            preferences.edit().putString("uid", encrypted).apply();
        }

        return uid;
    }

    public static boolean hasDeclaredPermission(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;

            for (String p : permissions) {
                if (permission.equals(p)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(Log.getStackTraceString(e));
        }
        return false;
    }

    public static String makeZeroUid() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 36; i++) {
            builder.append("0");
        }

        return builder.toString();
    }
}
