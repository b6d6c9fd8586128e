/*
 * Holds a boxed Integer zero as a shared named constant.
 */
package app.constants;

public final class ZeroConstants { ;

    public static final Integer ZERO = 0;// 用全大写和下划线表示常量，表达更清晰规范
}
