/*
 * Time units from second to year with codes 10 to 70 and Chinese labels. It shares its simple name
 * with java.util.concurrent.TimeUnit, so imports must pick the right one.
 */
package app.model.enums;

public enum TimeUnit implements ValueEnum {
    //秒
    Second(10, "秒"),

    //分
    Minute(20, "分"),

    //小时
    Hour(30, "小时"),

    //天
    Day(40, "天"),

    //周
    Week(50, "周"),

    //月
    Month(60, "月"),

    //年
    Year(70, "年");

    public final int value;

    public final String name;

    TimeUnit(int value, String name){
        this.value = value;
        this.name = name;
    }

    public String getName(){
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }
}
