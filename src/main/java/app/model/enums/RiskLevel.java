/*
 * Three risk levels with codes 10, 20 and 30, exposed through getValue.
 */
package app.model.enums;

public enum RiskLevel implements ValueEnum {
    Safe(10),

    Warning(20),

    Danger(30);

    public final int value;

    RiskLevel(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
