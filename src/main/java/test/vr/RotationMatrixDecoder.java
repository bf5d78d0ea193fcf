/*
 * Turns the payload of a pose frame into a 16-element matrix that starts as the identity. One
 * method reads nine big-endian floats into a 3x3 block; the other reads four floats as a
 * quaternion and expands it. Both read from byte 8 of a copy of the input and use
 * FrameBuffer.bytesToFloat.
 */
package test.vr;

public class RotationMatrixDecoder {


 /**
  * 将输入的字节数据解析成4x4矩阵
  *
  * [0,8) 字节为帧头（3c55 + 数据类型 + 数据长度）和流水号（32位）
  * [8,44) 为9个float元素，每个元素由4个字节按大端顺序组成，依次填入矩阵前三行的前三列
  *
  * @param data 接收到的帧数据
  * @return 4x4矩阵
  */
 public static float[] parseMatrix3x3(byte[] data) {
  byte[] dataCache = new byte[data.length];
  System.arraycopy(data, 0, dataCache, 0, dataCache.length);
  float[] matrix3F = {1.0f, 0.0f, 0.0f, 0.0f,
    0.0f, 1.0f, 0.0f, 0.0f,
    0.0f, 0.0f, 1.0f, 0.0f,
    0.0f, 0.0f, 0.0f, 1.0f};

  float[] fArr = new float[9];
  int dataCacheIndex = 8;
  int fArrIndex = 0;

  // The input must hold at least 44 bytes here (24 in parseQuaternion), or the copy loop throws
  // ArrayIndexOutOfBoundsException.
  while (dataCacheIndex < 44) {
   byte[] temp = new byte[4];

   for (int i = 0; i < 4; i++) {
    temp[i] = dataCache[dataCacheIndex++];
   }

   if (fArrIndex < 9) {
    fArr[fArrIndex++] = FrameBuffer.bytesToFloat(temp, 0);
   }
  }

  int index = 0;
  for (int i = 0; i < matrix3F.length; i++) {
   // Skips indices 3, 7 and 11 and the whole last row, so the nine floats fill 0-2, 4-6 and 8-10
   // in order while the rest keep their identity values.
   if (!((i + 1) % 4 == 0) && i < 12) {
    matrix3F[i] = fArr[index++];
   }
  }

  return matrix3F;

 }

 /**
  * 从字节数据提取旋转四元数，并转换为4x4旋转矩阵
  *
  * @param data 接收到的帧数据
  * @return 4x4旋转矩阵
  */
 public static float[] parseQuaternion(byte[] data) {
  byte[] dataCache = new byte[data.length];
  System.arraycopy(data, 0, dataCache, 0, dataCache.length);
  float[] matrix3F = {1.0f, 0.0f, 0.0f, 0.0f,
    0.0f, 1.0f, 0.0f, 0.0f,
    0.0f, 0.0f, 1.0f, 0.0f,
    0.0f, 0.0f, 0.0f, 1.0f};

  float[] fArr = new float[4];
  int dataCacheIndex = 8;
  int fArrIndex = 0;

  while (dataCacheIndex < 24) {
   byte[] temp = new byte[4];

   for (int i = 0; i < 4; i++) {
    temp[i] = dataCache[dataCacheIndex++];
   }

   if (fArrIndex < 4) {
    fArr[fArrIndex++] = FrameBuffer.bytesToFloat(temp, 0);
   }
  }

  // Going by index, fArr[0] enters only the cross terms as the scalar part, and fArr[1], fArr[2]
  // and fArr[3] act as x, y and z. For example, (1, 0, 0, 0) yields the identity. Input that is
  // not unit length gives a scaled, non-orthogonal block.
  float sqw = 2f * fArr[1] * fArr[1];
  float sqx = 2f * fArr[2] * fArr[2];
  float sqz = 2f * fArr[3] * fArr[3];
  float qwqx = 2f * fArr[1] * fArr[0];
  float qwqy = 2f * fArr[2] * fArr[0];
  float qwqz = 2f * fArr[3] * fArr[0];
  float qxqy = 2f * fArr[1] * fArr[2];
  float qxqz = 2f * fArr[1] * fArr[3];
  float qyqz = 2f * fArr[2] * fArr[3];

  matrix3F[0] = 1 - sqx - sqz;
  matrix3F[5] = 1 - sqw - sqz;
  matrix3F[10] = 1 - sqw - sqx;
  matrix3F[1] = qxqy - qwqz;
  matrix3F[4] = qxqy + qwqz;
  matrix3F[2] = qxqz + qwqy;
  matrix3F[8] = qxqz - qwqy;
  matrix3F[6] = qyqz - qwqx;
  matrix3F[9] = qyqz + qwqx;

  return matrix3F;

 }
}
