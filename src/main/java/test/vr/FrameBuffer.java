/*
 * Keeps a fixed-size ring of received bytes and recovers the newest complete 28-byte frame from
 * it. Once the ring is full, new writes overwrite the oldest bytes. extractFrame scans back from
 * the newest byte, copies any frame it finds out through readByte, and then empties the ring. The
 * static helpers turn bytes into hex text or into big-endian floats for the parsers.
 */
package test.vr;

public class FrameBuffer {
    private byte[] buffer;
    private int readPos = 0;
    private int writePos = 0;
    private int capacity = 0;
    private int size = 0;


    public FrameBuffer(int len) {
        buffer = new byte[len];
        capacity = len;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }

        return sb.toString();
    }

    /**
     * 解析字节流为float值（大端顺序）.
     */
    public static float bytesToFloat(byte[] bs, int p) {
        int l = 0;
        l = bs[p + 3];
        l &= 0xff;
        // Casting a byte widens it with sign extension, so each mask clears the copied sign bits
        // above the bytes assembled so far. The top byte's extension is dropped when the result
        // narrows to int. The method needs bs[p] to bs[p+3].
        l |= ((long) bs[p + 2] << 8);
        l &= 0xffff;
        l |= ((long) bs[p + 1] << 16);
        l &= 0xffffff;
        l |= ((long) bs[p + 0] << 24);
        return Float.intBitsToFloat(l);
    }

    public int getSize() {
        return size;
    }


    public void writeByte(byte data) {
        // When the ring is full, size stays at capacity while writePos keeps advancing, so the
        // oldest byte is overwritten and readPos is not moved.
        buffer[writePos++] = data;
        if (size < capacity) {
            size++;
        }
        if(writePos == capacity){
            writePos = 0;
        }
    }

    public void writeBytes(byte[] data, int dataLen) {
        for (int i = 0; i < dataLen; i++) {
            writeByte(data[i]);
        }
    }

    public byte readByte() {
        byte data = 0;
        if(size != 0){
            data = buffer[readPos++];
            size--;
            if(readPos == capacity){
                readPos = 0;
            }
        }
        return data;
    }



    public int extractFrame(byte[] dataBuf, int len) {
        int found = 0;
        // Needs at least len stored bytes and a len of at least 28; otherwise it returns 0 and
        // leaves the ring untouched.
        if(len > size){
            return 0;
        }
        if(len < 28) return 0;
        //为了确保能提取到一条信息从后往前查，因为一条信息有28字节，所以循环结束条件为>26
        int start = (writePos - size + capacity) % capacity;
        // i is the last byte of a candidate frame that starts 60, 85 and ends -86, 62 (hex 3c 55
        // ... aa 3e). The loop stops at 27, so i-27 never reaches before start.
        for(int i = size-1; i > 26; i--){
            if((buffer[(start+i)%capacity] == 62) && (buffer[(start+i-1)%capacity] == -86) && (buffer[(start+i-26)%capacity] == 85) && (buffer[(start+i-27)%capacity] == 60)){
                found = 1;
                // With readPos at the frame start, readByte walks the frame with wrap-around. size
                // still counts every stored byte, so all 28 reads return stored data.
                readPos = (start+i-27)%capacity;
                break;
            }
        }
        if(found == 1){
            for(int i = 0; i < 28; i++){
                dataBuf[i] = readByte();
            }
        }

        // The ring is cleared on both outcomes, so bytes after the frame, or an unmatched tail,
        // are dropped and the next search starts on fresh data.
        reset();
        return found;
    }

    public int reset(){
        readPos = 0;
        writePos = 0;
        size = 0;
        return 1;
    }
}
