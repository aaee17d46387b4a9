/*
 * Media kinds, each holding an integer code returned by getValue and a MIME type string returned
 * by getMimeType.
 */
package app.model.enums;

//多媒体类型
public enum MediaType implements ValueEnum {
    Image(10, "image/jpeg"),
    Video(20, "video/mp4"),
    Audio(30, "video/mp4");

    public final int value;
    public String mimeType;

    MediaType(int value, String mimeType){
        this.value = value;
        this.mimeType = mimeType;
    }

    public String getMimeType(){
        return mimeType;
    }

    @Override
    public int getValue() {
        return value;
    }
}
