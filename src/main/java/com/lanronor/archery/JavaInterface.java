package com.lanronor.archery;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

public class JavaInterface {
    /**
     * Expects JSON with a "className" resolved inside this package, for example "GetUUID". Any
     * failure, including a bad class name or cast, is printed and yields null.
     */
    public static String CallJavaMethed(String Parameter) {
        String result = null;
        try {
            JSONObject Param = new JSONObject(Parameter);
            String className = Param.getString("className");

            String pkGName = JavaInterface.class.getPackage().getName();
            Class<?> clazz = Class.forName(pkGName+"."+className);

            // The target class needs a public no-argument constructor and must implement
            // JavaOperation.
            Constructor<?> c = clazz.getConstructor();
            Object obj = c.newInstance();

            JavaOperation result_ob = (JavaOperation) obj;
            result = result_ob.excute(Param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
