/*
 * Small helpers: fixed fragments that RequestManager appends to its signing input, and a
 * reflective lookup of resource ids by type and name through the host app's generated R class.
 */
package com.sytarel.support;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {
    /**
     * Returns the first constant for any positive input and the second for zero or a negative one.
     */
    public static int pickCode(int variable) {
        switch (variable > 0? 1 : 0) {
        case 1:
            return 2075420;
        case 0:            
        default:
            return 192733626;
        }
    }
    
    /**
     * Returns the same fixed string on every call, joined from literal pieces.
     */
    public static String makeToken() {
        String seed = "f" + 7;
        String token = seed + 1;
        return token + seed + 'a';
    }
    
    /**
     * Only the passes where i is 5 or 6 append anything: each adds a character computed from i
     * followed by i's digit, so the result is always four characters and never changes.
     */
    public static String makeSuffix() {
        String token = "";
        for (int i = 0; i < 7; i++) {
            if(i >= 5)
                token += ((char)((char)(i-3)+99))+""+i; 
        }
        return token;
    }
    
    
    /**
     * Finds the nested class of <package>.R whose name after the $ equals type (for example
     * R$drawable for "drawable"), then reads the public int field called name. Returns 0 when the
     * R class, the nested class or the field is missing.
     */
    public static int getResourceId(Context context, String type, String name) {
        int id = 0;
        String pkgName = context.getPackageName(); 
        try { 
            Class drawable = Class.forName(pkgName + ".R"); 
            Class[] classes = drawable.getClasses(); 
            Class thisClass = null; 
            for (int i = 0; i < classes.length; i++)
            { 
                Class temp = classes[i]; 
                if (temp.getName().split("\\$")[1].equals(type)){ 
                    thisClass = temp; 
                    break; 
                } 
            } 
            if (thisClass != null) { 
                try { 
                    Field field = thisClass.getField(name); 
                    // The field is static, so the object passed to getInt is ignored.
                    id = field.getInt(thisClass); 
                    return id; 
                } catch (IllegalAccessException e) { 
                    e.printStackTrace(); 
                } catch (IllegalArgumentException e) { 
                    e.printStackTrace(); 
                } catch (NoSuchFieldException e) { 
                    e.printStackTrace(); 
                } 
            } 
        } catch (ClassNotFoundException e) { 
            e.printStackTrace(); 
        } 
        return id; 
    } 
}
