/*
 * Dispatches a JSON call to an operation class picked by name. className is resolved within this
 * package, instantiated through its no-argument constructor and run with the whole JSON object.
 */
package com.lanronor.archery;

import org.json.JSONObject;

public class JavaInterface {
    public static String CallJavaMethed(String Parameter) {
        String result = null;
        try {
            JSONObject Param = new JSONObject(Parameter);
            String className = Param.getString("className");

            String packageName = JavaInterface.class.getPackage().getName();
            // Any failure, such as an unknown class or one not implementing JavaOperation, is
            // printed and null is returned.
            Class<?> clazz = Class.forName(packageName+"."+className);

            JavaOperation operation = (JavaOperation) clazz.getConstructor().newInstance();
            result = operation.excute(Param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
