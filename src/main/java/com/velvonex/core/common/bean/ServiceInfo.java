/*
 * Builds the shared request parameters and the request signature from the SdkInfo and DeviceInfo
 * singletons, each in a new map on every call. getSign joins the parameter values in key order,
 * adds the app key and hashes the result with md5. md5 is also used by VerifyAction for
 * certificate fingerprints.
 */
package com.velvonex.core.common.bean;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 每个请求附带的公共参数与签名
 */
public class ServiceInfo {

    public static Map<String, Object> getOthers() {
        Map<String, Object> others = new HashMap<>();
        others.put("sdk_version", SdkInfo.getInstance().getSdkVersion());
        others.put("rn_version", SdkInfo.getInstance().getRnEngineVersion());
        return others;
    }

    public static String getChannelPlatForm() {
        return SdkInfo.getInstance().getUnionChannel();
    }

    public static Map<String, Object> getDeviceInfo() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        Map<String, Object> device = new HashMap<>();
        device.put("model", deviceInfo.getModel());
        device.put("os_version", deviceInfo.getOsVersion());
        device.put("width", deviceInfo.getDeviceWidth());
        device.put("height", deviceInfo.getDeviceHeight());
        return device;
    }

    public static Map<String, Object> getGameInfo() {
        Map<String, Object> game = new HashMap<>();
        game.put("app_id", SdkInfo.getInstance().getAppId());
        game.put("package_name", SdkInfo.getInstance().getPackageName());
        return game;
    }

    /**
     * afterLoginActionTime 为 true 时带上本次调用的时间（秒）
     */
    public static Map<String, Object> getRole(boolean afterLoginActionTime) {
        Map<String, Object> role = new HashMap<>();
        role.put("role_info", SdkInfo.getInstance().getRoleInfo());
        if (afterLoginActionTime) {
            // Current time in whole seconds, for example 1700000000123 ms becomes 1700000000.
            role.put("action_time", System.currentTimeMillis() / 1000);
        }
        return role;
    }

    /**
     * 按 key 排序后拼接所有值，再拼上 app key，取 MD5
     */
    public static String getSign(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap sorts by key, so the same parameters give the same string whatever the map's
        // order. For example, {b=2, a=1} appends "1" then "2", and "12" plus the app key is
        // hashed. Only values are joined; a null value appends "null", and a null key makes
        // TreeMap throw.
        for (Object value : new TreeMap<>(params).values()) {
            builder.append(value);
        }
        builder.append(SdkInfo.getInstance().getUnionAppKey());
        return md5(builder.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            // Signum 1 reads the digest as a positive number, and %032x pads it back to 32 hex
            // digits, so a digest that starts with byte 0x0f prints as "0f..." instead of losing
            // its leading zero.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
