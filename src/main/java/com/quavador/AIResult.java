/*
 * Holds one engine result, with its recordId, final flag and timestamp. The data is JSON text or
 * raw bytes, chosen by resultType. create() builds one from callback bytes. writeToParcel() and
 * the Parcel constructor transfer it: data goes as a string for TYPE_JSON and as a length-prefixed
 * byte array for any other type.
 */
package com.quavador;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavador.common.DeviceInfo;
import com.quavador.common.RecFlags;

/**
 * 引擎返回结果	
 */
public class AIResult implements Parcelable{
	
	public Object data;           //结果
	/**
	 * Set only while writing to or reading from a Parcel.
	 */
	private int dataLength;      //结果的长度
	public int resultType;       //结果类型: TYPE_JSON 时为String类型，否则为byte[]类型
	public boolean isFinal = false; // 是否为最终结果
	public String recordId;      //recordId 业务标识
	public long timestamp;       //时间戳
	
	//序列化结果到parcel
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The type is written first because the reader needs it to decide how to read data. The
        // full order is type, final flag byte, recordId, data, timestamp.
        out.writeInt(resultType);
        out.writeByte((byte) (isFinal ? 1 : 0));
        out.writeString(recordId);
        if (resultType == RecFlags.TYPE_JSON) {
            out.writeString((String) data);
        } else {
            // For any type other than TYPE_JSON, data must hold a byte[].
            dataLength = ((byte[]) data).length;
            // The length goes before the bytes so the reader can allocate an array of the exact
            // size.
            out.writeInt(dataLength);
            out.writeByteArray(((byte[]) data));
        }
        out.writeLong(timestamp);
    }

    /**
     * 构造AIResult对象
     * @param type 类型{@link RecFlags}<br>
     *              TYPE_JSON 结果为String类型，否则为byte[]类型
     * @param id 业务标识
     * @param buf 引擎回调的结果
     * @return AIResult
     */
    public static AIResult create(int type,String id,byte[] buf){
    	AIResult aiResult=new AIResult();
    	// For TYPE_JSON the buffer is converted to a String; other types keep the same array
    	// object. isFinal stays false.
    	aiResult.setData(type==RecFlags.TYPE_JSON? DeviceInfo.bytesToString(buf): buf);
    	aiResult.setRecordId(id);
    	aiResult.setTimestamp(System.currentTimeMillis());
    	aiResult.setResultType(type);
    	return aiResult;
    }
    
    /**
     * 返回引擎回调的结果
     * @return  SDK结果<br>
     * 				TYPE_JSON 结果为String类型，否则为byte[]类型
     */
    public Object getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return data.toString();
    }
    public AIResult(){
    	
    }
    
    /**
     * 通过parcel构造AIResult对象
     * @param source
     */
    private AIResult(Parcel source) {
        resultType = source.readInt();
        // The writer only writes 0 or 1; any other byte reads as false.
        isFinal =  source.readByte()==1;
        recordId = source.readString();
        if (resultType == RecFlags.TYPE_JSON) {
            data = source.readString();
        } else {
            dataLength = source.readInt();
            // The array is sized from the stored length so it matches what readByteArray expects.
            data = new byte[dataLength];
            source.readByteArray(((byte[]) data));
        }
        timestamp = source.readLong();
    }
    /**
     * 供 CREATOR 通过parcel构造AIResult对象
     * @param source
     * @param unused 未使用
     */
    AIResult(Parcel source, byte unused) {
        this(source);
    }
    /**
     * 设置返回结果类型
     * @param resultType 类型{@link RecFlags}<br>
     *              TYPE_JSON 结果为String类型，否则为byte[]类型
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
    /**
     * 设置时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * 设置识别结果。
     */
    public void setData(Object data) {
        this.data = data;
    }
    /**
     * 设置业务标识
     * @param recordId 业务标识
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    /**
     *是否为最终结果 
     */
    public void setFinal(boolean isFinal) {
        this.isFinal = isFinal;
    }
    /**
     * 是否为最终结果
     */
    public boolean isFinal() {
        return isFinal;
    }
    /**
     * 返回结果的类型
     * @return  结果类型<br>
     * 				TYPE_JSON 结果为String类型，否则为byte[]类型
     */
    public int getResultType() {
        return resultType;
    }
	public static final Parcelable.Creator CREATOR = new AIResultCreator();
}
