/*
 * A sort direction sent as its code, ASC 10 and DESC 20, with no label.
 */
package app.model.enums;

//排序方向
public enum SortOrder implements ValueEnum {
    //升序
    ASC(10),

    //降序
    DESC(20);

    public final int value;

    SortOrder(int value){
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
