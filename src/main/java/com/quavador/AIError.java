/*
 * Exception that carries an engine error code, a message, the task recordId, optional extra text
 * and a timestamp. It can be built from values, from an engine JSON error or from a Parcel.
 * toJson() and toString() write the same "errId" and "error" keys that parseJson() reads.
 * writeToParcel() and the Parcel constructor share one field order.
 */
package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎错误信息类
 */
public class AIError extends Exception implements Parcelable{

	//错误码
    private int errorCode = 70900;
    //错误描述
    private String errorMessage;
    //recordId 本次错误对应的recordId
    private String recordId;
    //额外内容
    private String ext;
    //UNIX时间戳
    private long timestamp = -1;
    /**
     * Leaves the message and recordId null and timestamp at -1, so toJson() leaves out the
     * timestamp.
     */
    public AIError(){
    	
    }
    /**
     * 实例化AIError
     * @param errorCode 错误码
     * @param errorMessage 错误描述
     */
    public AIError(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }
    /**
     * 实例化AIError
     * @param errorCode 错误码
     * @param errorMessage 错误描述
     * @param recordId 业务标识
     */
    public AIError(int errorCode, String errorMessage, String recordId) {
        // Stamps the current wall-clock time in milliseconds.
        this(errorCode, errorMessage, recordId, System.currentTimeMillis());
    }
    /**
     * 实例化AIError
     * @param errorCode 错误码
     * @param errorMessage 错误描述
     * @param recordId recordId 业务标识
     * @param timestamp Unix时间戳
     */
    public AIError(int errorCode, String errorMessage, String recordId, long timestamp) {
        // Passing the message to Exception makes getMessage() return the same text as
        // errorMessage.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.recordId = recordId;
        this.timestamp = timestamp;
    }
	/**
	 * 通过序列化创建AIError对象
	 * @param dataSource 序列化后的数据源
	 */
	private AIError(Parcel dataSource) {
		// The read order must match writeToParcel exactly: int code, message, ext, recordId, long
		// timestamp. Moving one read shifts every field after it.
		errorCode = dataSource.readInt();
		errorMessage = dataSource.readString();
		ext = dataSource.readString();
		recordId = dataSource.readString();
		timestamp = dataSource.readLong();
	}
	/**
	 * 供 CREATOR 通过序列化创建AIError对象
	 * @param dataSource 序列化后的数据源
	 * @param unused 未使用
	 */
	AIError(Parcel dataSource, byte unused) {
		// The unused byte only gives this package-visible constructor a signature apart from the
		// private one.
		this(dataSource);
	}
	/**
	 * 通过json数据创建AIError对象
	 * @param data json数据
	 * @param recordId 业务标识
	 */
	public AIError(String data, String recordId){
		// Only the implicit super() runs here, so getMessage() stays null even when the JSON has
		// an "error" text. E.g. {"errId":5,"error":"x"} gives errorCode 5 and errorMessage "x".
		parseJson(data);
		setRecordId(recordId);
		setTimestamp(System.currentTimeMillis());
	}
	 /**
     * 返回错误码
     */
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * 设置时间戳
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	/**
	 * 从json数据中读取错误码和错误描述
	 */
	public void parseJson(String data){
		// Null input leaves every field as it was. Malformed JSON does too, because the exception
		// is swallowed. If "errId" is not an int, getInt throws, "error" is never read, and
		// errorCode keeps its previous value.
		if (data != null) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.has("errId")) {
					errorCode = json.getInt("errId");
				}

				if (json.has("error")) {
					errorMessage = json.getString("error");
				}

			} catch (JSONException e) {
			}
		}
	}
	/**
	 * 转成json对象 
	 */
	public JSONObject toJson(){
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "errId", errorCode);
		JsonUtils.put(json, "error", errorMessage);
		// Optional keys are written only when set; a timestamp of -1 or 0 is left out.
		if (recordId != null) {
			JsonUtils.put(json, "recordId", recordId);
		}
		if (timestamp > 0) {
			JsonUtils.put(json, "timestamp", timestamp);
		}
		if (ext != null) {
			JsonUtils.put(json, "ext", ext);
		}
		return json;
	}
	/**
	 * 设置RecordId
	 *  @param recordId 业务标识
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		return toJson().toString();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order mirrors the Parcel constructor field for field.
		dest.writeInt(errorCode);
		dest.writeString(errorMessage);
		dest.writeString(ext);
		dest.writeString(recordId);
		dest.writeLong(timestamp);
	}
	public static final Parcelable.Creator CREATOR = new AIErrorCreator();
}
