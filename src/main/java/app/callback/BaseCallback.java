package app.callback;

// 标记接口;AppBarOffsetListener 会将其强转为 AppBarScrollState 使用
public interface BaseCallback {
}
