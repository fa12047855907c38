/*
 * Performs decimal-exact arithmetic on doubles by routing each operand through BigDecimal and
 * converting the result back to double.
 */
package com.project.app.tools.util;

import java.math.BigDecimal;

/**
 * * 提供精确的小数位四舍五入处理。
 *  * 
 *  
 */

public class ArithUtils {

	 /**
     * 提供精确的加法运算。
     * 
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */

    public static double add(double v1, double v2) {

        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 and add(0.1,
        // 0.2) returns 0.3 instead of 0.30000000000000004. NaN or infinity makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.add(b2).doubleValue();

        

    }
    
    
    
    
    /**
     * 
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，
     *            
     * 由scale 参数指 定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     *                     
     * @param v2
     *            除数
     *                   
     * @param scale
     *            表示 表示需要精确到小数点以后几位。
     *                      
     * @return 两个参数的商
     * 
     */

    public static double divide(double v1, double v2, int scale) {

        if (scale < 0) {

            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");

        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // Rounds half up at the given scale, e.g. divide(2, 3, 2) gives 0.67 and divide(10, 3, 0)
        // gives 3; a zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();

        

    }
    
    
    
    
    /**
     * 提供精确的减法运算。
     * 
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */

    public static double subtract(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.subtract(b2).doubleValue();

        

    }
    
   
    
    
    
    /**
     * 提供精确的乘法运算。
     * 
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */

    public static double multiply(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // The exact product, e.g. 1.1 times 1.1 giving 1.21, is rounded again when converted back
        // to double, so very long results lose digits.
        return b1.multiply(b2).doubleValue();

        

    }
    
    
    
}
