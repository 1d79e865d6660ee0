/*
 * Reads the value of a named field by reflection and turns it into a String, either for one object
 * or for every element of a list. Only fields declared directly on each object's runtime class are
 * searched, so inherited fields are never found. Access checks are switched off with setAccessible
 * before each read.
 */
package com.android.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple Reflect 工具类
 * @Description: 只是用于反射调用
 *
 */
public class ReflectUtil {
    /**
     * Returns an array as long as the list, with one slot per element in list order. A null list
     * gives an empty array. A slot stays null when its element's class declares no field with that
     * name. It becomes "" when reading fails, for example when the field holds null and toString
     * throws.
     */
    public static String[] reflectFieldArray(List pagelist, String fieldname) {
        String[] fieldvalueArray = null;
        if (pagelist == null) {
            fieldvalueArray = new String[0];
        } else {
            int size = pagelist.size();
            fieldvalueArray = new String[size];
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Field[] fields = pagelist.get(i).getClass()
                            .getDeclaredFields();
                    int length = fields.length;
                    for (int j = 0; j < length; j++) {
                        fields[j].setAccessible(true);
                        if (fieldname.equals(fields[j].getName())) {
                            try {
                                fieldvalueArray[i] = fields[j].get(
                                        pagelist.get(i)).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                                fieldvalueArray[i] = "";
                            }
                        }
                    }
                }
            }
        }
        return fieldvalueArray;
    }
    
    /**
     * Unlike the array variant, elements without a matching field add nothing here. The result can
     * then be shorter than the input, and its positions no longer line up with the elements. A
     * null or empty list gives an empty list.
     */
    public static List<String> reflectFieldList(List pagelist, String fieldname) {
        List<String> fieldvalueList = null;
        if (pagelist == null) {
            fieldvalueList = new ArrayList<String>();
        } else {
            int size = pagelist.size();
            fieldvalueList = new ArrayList<String>();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Field[] fields = pagelist.get(i).getClass()
                            .getDeclaredFields();
                    int length = fields.length;
                    for (int j = 0; j < length; j++) {
                        fields[j].setAccessible(true);
                        if (fieldname.equals(fields[j].getName())) {
                            try {
                                fieldvalueList.add(fields[j].get(
                                        pagelist.get(i)).toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                fieldvalueList.add("");
                            }
                        }
                    }
                }
            }
        }
        return fieldvalueList;
    }
    
    
    /**
     * object must not be null, because its class is read first. The result is "" when no declared
     * field matches or when every matching read fails. The loop stops at the first field that is
     * read successfully.
     */
    public static String reflectField(Object object, String fieldname) {
        String fieldvalue = "";
        Field[] fields = object.getClass()
                .getDeclaredFields();
        int length = fields.length;
        for (int j = 0; j < length; j++) {
            fields[j].setAccessible(true);
            if (fieldname.equals(fields[j].getName())) {
                try {
                    fieldvalue = fields[j].get(
                            object).toString();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fieldvalue;
    }

}
