/*
 * Masks a phone number for display.
 */
package com.cyneren.android.weidian.util;

public class LeeAppUtil {

    public static String convertHideNum(String phone) {
        // Strings longer than seven characters keep their first three and last four characters
        // around five asterisks, e.g. "12345678901" becomes "123*****8901"; shorter ones are
        // returned unchanged.
        if(phone.length()>7){
            String result="";
            for (int i = 0; i < phone.length(); i++) {
                if(i<3) {
                    result += phone.charAt(i);
                }
            }
            result +="*****";
            for (int i = 0; i < phone.length(); i++) {
                if(i>phone.length()-5) {
                    result += phone.charAt(i);
                }
            }
            phone=result;
        }
        return phone;
    }

}
