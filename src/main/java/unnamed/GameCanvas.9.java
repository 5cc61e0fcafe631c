package unnamed;

import com.lannonex.mopplayer.GameMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Tickable, Runnable {
	public Stage level;
	public static short dialogStage;
	public int frameCount;
	// 第一关
   // 0第二关
	public static int currentStage;
   // 第一、二、三、四...节时间
	public static int[] cameraOffsets;

    private static String[] stringTable;
	private static byte[] data;
	private int pendingCount = 0;
	private int frameDelay = 64;
	private long startTime = 2048;
	private static long elapsedMillis = 0;

	private static MIDlet midlet;
	private Image logoImage;
	private byte difficulty = 2;

	private final byte[] keyBuffer = new byte[256];// 256字节的密钥缓冲区
	private int rc4I;// 索引1
	private int rc4J;// 索引2
	private int hashC, hashD, hashE, hashStateF, hashStateG;
	private long byteCount;
	private int bufferLength2;
	private byte[] hashBuffer;
	private int[] hashWords;
	private static int licenseLevel;

	public static boolean checkIntegrity9(){
		// These return true on a mismatch. The expected value shifts with elapsedMillis at the
		// time of the call.
		return configValue9 != hashString(stringTable[9]) - elapsedMillis;
	}
	public static boolean checkIntegrity2(){
		return configValue2 != hashString(stringTable[2]) - elapsedMillis;
	}
	public static boolean checkIntegrity15(){
		return configValue15 != hashString(stringTable[15]) - elapsedMillis;
	}

	private static int configValue2 = -1891894823;
	private static long configValue9 = 19526L;
	private static long configValue15 = 19526L;

	public final void drawTimeRecords(Graphics g) {
			Screen.reset();
			Screen.setColor(0xcca049);
			g.setColor(0xffffff);
			g.drawRect(0, 0, Screen.width-1, Screen.height-1);
			g.drawRect(3, 3, Screen.width-7, Screen.height-7);
			Screen.reset();
		g.setColor(0x7d0026);
		if (currentStage != 0) {
			g.drawString("第一关", Screen.width / 2, 12, Graphics.HCENTER | Graphics.TOP);
			g.drawString("第一节：" + cameraOffsets[0] / 60 + ":" + cameraOffsets[0] % 60, 68, 50, Graphics.LEFT | Graphics.TOP);
			g.drawString("第二节：" + cameraOffsets[1] / 60 + ":" + cameraOffsets[1] % 60, 68, 75, Graphics.LEFT | Graphics.TOP);
			g.drawString("第三节：" + cameraOffsets[2] / 60 + ":" + cameraOffsets[2] % 60, 68, 100, Graphics.LEFT | Graphics.TOP);
			// 99999 marks a missing record. Times are seconds shown as m:s without padding, so 125
			// shows as "2:5".
			if (Screen.highScores[0] == 99999) {
				g.drawString("无记录：", 68, 150, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString("记录用时：" + Screen.highScores[0] / 60 + ":" + Screen.highScores[0] % 60, 68, 150, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString("总用时：" + (cameraOffsets[1] + cameraOffsets[2] + cameraOffsets[0]) / 60 + ":" + (cameraOffsets[1] + cameraOffsets[2] + cameraOffsets[0]) % 60, 68, 175, Graphics.LEFT | Graphics.TOP);
				g.drawString("任意键继续...", Screen.width / 2, 200, Graphics.HCENTER | Graphics.TOP);
		}
		if (currentStage == 0) {
			g.drawString("第二关", Screen.width / 2, 12, Graphics.HCENTER | Graphics.TOP);
			g.drawString("第一节：" + cameraOffsets[3] / 60 + ":" + cameraOffsets[3] % 60, 68, 50, Graphics.LEFT | Graphics.TOP);
			g.drawString("第二节：" + cameraOffsets[4] / 60 + ":" + cameraOffsets[4] % 60, 68, 75, Graphics.LEFT | Graphics.TOP);
			g.drawString("第三节：" + cameraOffsets[5] / 60 + ":" + cameraOffsets[5] % 60, 68, 100, Graphics.LEFT | Graphics.TOP);
			g.drawString("第四节：" + cameraOffsets[6] / 60 + ":" + cameraOffsets[6] % 60, 68, 125, Graphics.LEFT | Graphics.TOP);
			g.drawString("第五节：" + cameraOffsets[7] / 60 + ":" + cameraOffsets[7] % 60, 68, 150, Graphics.LEFT | Graphics.TOP);
			g.drawString("第六节：" + cameraOffsets[8] / 60 + ":" + cameraOffsets[8] % 60, 68, 175, Graphics.LEFT | Graphics.TOP);
			if (Screen.highScores[1] == 99999) {
				g.drawString("无记录：", 68, 225, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString("记录用时：" + Screen.highScores[1] / 60 + ":" + Screen.highScores[1] % 60, 68, 250, Graphics.LEFT | Graphics.TOP);
			}
			g.drawString("总用时：" + (cameraOffsets[3] + cameraOffsets[5] + cameraOffsets[6]) / 60 + ":" + (cameraOffsets[3] + cameraOffsets[5] + cameraOffsets[6]) % 60, 68, 275, Graphics.LEFT | Graphics.TOP);
				g.drawString("任意键继续...", Screen.width / 2, 300, Graphics.HCENTER | Graphics.TOP);
			}
	}

	private void initRc4Key(byte[] key) {
		for(int i = 0;i < 256;i++)
			keyBuffer[i] = (byte)i;

		int j = 0;
		for(int i = 0;i < 256;i++){
			// The mask applies to the whole sum, so signed bytes still give an index in 0..255.
			// The key must be non-empty, or i % key.length divides by zero.
			j = j + keyBuffer[i] + key[i % key.length] & 0xff;
			byte t = keyBuffer[i];
			keyBuffer[i] = keyBuffer[j];
			keyBuffer[j] = t;
		}
		rc4I = 0;
		rc4J = 0;
	}

	private static final int hashString(String text) {
		// getBytes uses the platform default encoding, so non-ASCII text may hash differently
		// across devices.
		byte[] bytes = text.getBytes();
		int h = 147;
		try{
			// Bytes are taken last to first and sign-extended before the XOR. For the single byte
			// 65: 147 * 147 = 21609, and 21609 ^ 65 = 21544.
			for(int i = bytes.length; i > 0;) {
				--i;
				h = h * 147 ^ bytes[i];
			}
			return h;
		}catch(Exception e){
			return h;
		}
	}


	public static long timeIfLicensed(){
		if(licenseLevel >= 1){
			return System.currentTimeMillis();
		}
		return 0;
	}

	public static InputStream getResourceStream(Class base, String path){
		if(licenseLevel >= 1){
			if(base != null)return base.getResourceAsStream(path);
			if(!path.startsWith("/"))path = "/" + path;
			return "".getClass().getResourceAsStream(path);
		}
		return null;
	}

	private String unscramble(String text) {
		// 解密
		char[] chars = new char[text.length()];
		text.getChars(0, text.length(), chars, 0);
		int shift = 0;
		for (int i = 0; i < chars.length; ++i) {
			// Each char has 1 subtracted and is then XORed with its index. For example, 'B' at
			// index 0 gives 'A'.
			chars[i] = (char)(((int)chars[i] - 1) ^ (shift++));
		}
		return new String(chars);
	}

	private void applyRc4(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		// The indices persist between calls, so consecutive calls continue a single keystream. src
		// and dst may be the same array at the same offset, because each byte is read before it is
		// written.
		int a = rc4I;
		int b = rc4J;
		for(int i = 0;i < len;i++) {
			a = a + 1 & 0xff;
			b = b + keyBuffer[a] & 0xff;
			// 把 a 和 b 指向的元素交换一下
			byte t = keyBuffer[a];
			keyBuffer[a] = keyBuffer[b];
			keyBuffer[b] = t;
			// 用密钥流 ks 和 明文每个字节 做一次异或
			dst[dstOff + i] = (byte)(src[srcOff + i] ^ keyBuffer[(keyBuffer[a] + keyBuffer[b]) & 0xff]);
		}
		rc4I = a;
		rc4J = b;
	}

	// -------------------- Utility: hash/byte helpers --------------------
	private final void resetHashState() {
		hashC = 1732584193;
		hashD = -271733879;
		hashE = -1732584194;
		hashStateF = 271733878;
		hashStateG = -1009589776;
		byteCount = 0L;
		bufferLength2 = 0;
		// This must run before every digest, because finishHash nulls these buffers. Updating
		// after a finish without a reset fails.
		hashBuffer = new byte[64];
		hashWords = new int[80];   // 80 个 32 位字，用来存放扩展后的消息块
	}

	// 把一个 int 以 大端 顺序写进 dst.dst[off..off+3]
	private static void writeIntBigEndian(byte[] dst, int off, int value){
		dst[off] = (byte)(value >>> 24);
		dst[off+1] = (byte)(value >>> 16);
		dst[off+2] = (byte)(value >>> 8);
		dst[off+3] = (byte)(value);
	}
	private void processHashBlock(byte[] block, int off) {
		int[] w = hashWords;   // 长度应为 80
		int i;
		// 前 16 个字直接读原始消息
		for(i = 0; i < 16; i++) {
			// block[off] needs no mask, because its sign bits are shifted out above bit 31.
			w[i] = (block[off] << 24)
					| ((block[off+1] & 0xFF) << 16)
					| ((block[off+2] & 0xFF) << 8)
					| (block[off+3] & 0xFF);
			off += 4;
		}
		// 后 64 个字做扩展：W[t] = ROTL1(W[t-3]^W[t-8]^W[t-14]^W[t-16])
		for(i = 16; i < 80; i++) {
			int t = w[i-3] ^ w[i-8] ^ w[i-14] ^ w[i-16];
			w[i] = (t << 1) | (t >>> 31);
		}
		// 初始化本轮 5 个工作变量
		int a = hashC;           // A
		int b = hashD;           // B
		int c = hashE;           // C
		int d = hashStateF;        // D
		int e = hashStateG;        // E
		int temp;
		// 第一阶段：0~19 轮
		for(i = 0; i < 20; i++) {
			temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[i] + 0x5a827999;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第二阶段：20~39 轮
		for(; i < 40; i++) {
			temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0x6ed9eba1;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第三阶段：40~59 轮
		for(; i < 60; i++) {
			temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[i] + 0x8f1bbcdc;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 第四阶段：60~79 轮
		for(; i < 80; i++) {
			temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[i] + 0xca62c1d6;
			e = d;
			d = c;
			c = (b << 30) | (b >>> 2);
			b = a;
			a = temp;
		}
		// 本轮结束，把 5 个工作变量加回到总输出寄存器上
		hashC += a;
		hashD += b;
		hashE += c;
		hashStateF += d;
		hashStateG += e;
		// byteCount counts bits, 512 per 64-byte block, which matches the bit length written at
		// padding.
		byteCount += 512L;
	}
	private final void finishHash(byte[] out, int outOff) {
		// 1）裁剪：如果 hashBuffer 还在，说明需要填充
		if(hashBuffer != null) {
			int pos = bufferLength2;
			// 记录总位长（前面可能已经累计了 byteCount）
			long bits = byteCount + (pos << 3);
			// 放一个 0x80 分隔符
			hashBuffer[pos++] = (byte)0x80;
			// 如果当前超过 56 字节，需要再填充一个 512 位块
			if(pos > 56) {
				while(pos < 64)
					hashBuffer[pos++] = 0;
				processHashBlock(hashBuffer, 0);
				pos = 0;
			}
			// 填零直到第 56 字节
			while(pos < 56)
				hashBuffer[pos++] = 0;
			// 现在 pos == 56，把最后 8 字节（大端）写入位长
			writeIntBigEndian(hashBuffer, 56, (int)(bits >> 32));
			writeIntBigEndian(hashBuffer, 60, (int)bits);
			// 处理这个构造好的最后一块
			processHashBlock(hashBuffer, 0);
			// 禁止再次调用填充，避免重复
			hashWords = null;
			hashBuffer = null;
		}
		// 2）输出：把 5 个状态字（大端）依次写入 out
		writeIntBigEndian(out, outOff, hashC);
		writeIntBigEndian(out, outOff + 4, hashD);
		writeIntBigEndian(out, outOff + 8, hashE);
		writeIntBigEndian(out, outOff + 12, hashStateF);
		writeIntBigEndian(out, outOff + 16, hashStateG);
	}
	// 快捷：生成 20 字节的 SHA‑1 摘要
	private final byte[] getDigest() {
		byte[] digest = new byte[20];   // 5 个 int = 20 字节
		finishHash(digest, 0);
		return digest;
	}
	// 输入数据：把 src[off..off+len) 拆成 512 bit 块送进 processHashBlock
	private final void updateHash(byte[] src, int off, int len) {
		// 1）如果上一次的块还有余量，先把它凑满
		if(bufferLength2 > 0) {
			int fill = 64 - bufferLength2;   // 还要再填的字节数
			// If the new data cannot fill the pending block, it is appended to the buffer by the
			// copy at the end.
			if(len >= fill) {
				System.arraycopy(src, off, hashBuffer, bufferLength2, fill);
				processHashBlock(hashBuffer, 0);
				bufferLength2 = 0;
				off += fill;
				len -= fill;
			}
		}
		// 2）剩余数据中的完整 512 bit 块直接逐块处理，避免多一次复制
		while(len >= 64) {
			processHashBlock(src, off);
			off += 64;
			len -= 64;
		}
		// 3）剩余不足 512 bit 的字节留到下次（或 finishHash）时合并
		System.arraycopy(src, off, hashBuffer, bufferLength2, len);
		bufferLength2 += len;
	}

	public static Displayable getActiveDisplayable() {
		return Display.getDisplay(midlet).getCurrent() == null
				? null
				: (licenseLevel < 1
				? null
				: Display.getDisplay(midlet).getCurrent());
	}

	private void enableLicense() {
		licenseLevel++;
	}

	private static int readIntBigEndian(byte[] buf, int off){
		return ((buf[off] & 0xFF) << 24) | ((buf[off+1] & 0xFF) << 16) | ((buf[off+2] & 0xFF) << 8) | (buf[off+3] & 0xFF);
	}

	private byte[] verifyAndDecrypt(byte[] hmacKey, byte[] enc) {
		// The input needs at least 36 bytes, and its first byte must equal difficulty (2 unless
		// changed).
		int encLen = enc.length;
		// 最小长度 = 1(level) + 7(IV) + 4(origLen) + 4(magic) + 20(SHA1) = 36 字节
		if(encLen < 36 || enc[0] != difficulty)
			throw new IllegalArgumentException();
		// ---------- 1) 计算 RC4 密钥 ----------
		// RC4 key = SHA1(IV || key)
		resetHashState();
		// 1.1 拼接 IV
		updateHash(enc, 1, 7);               // 7 字节 IV
		// 1.2 拼接密钥
		updateHash(hmacKey, 0, hmacKey.length);
		byte[] rc4Key = getDigest();          // SHA1 结果作为 RC4 的密钥
		initRc4Key(rc4Key);
		// ---------- 2) 解密数据区 ----------
		int dataStart = 8;                    // 8 字节的头（level+IV）已经在前面读过
		int cipherLen = encLen - dataStart;
		byte[] plain = new byte[cipherLen];   // 明文
		applyRc4(enc, dataStart, plain, 0, cipherLen);
		// ---------- 3) 校验 SHA1（20 字节） ----------
		resetHashState();
		// 校验前面的全部数据：level || IV || 明文（不含末尾的 SHA1）
		int shaOfs = encLen - 28;
		// The plaintext is encLen - 8 bytes and its last 20 bytes are the stored digest, so only
		// encLen - 28 bytes are hashed. For encLen 100: plain is 92 bytes, 72 are hashed, and the
		// digest sits at plain[72..91].
		updateHash(enc, 0, 8);                // level+IV（头 8 字节）
		updateHash(plain, 0, shaOfs);         // 已解密的明文
		byte[] calcSha1 = getDigest();
		// 比较明文末尾存储的 SHA1（20 字节）
		for(int i = 0; i < 20; i++) {
			if(calcSha1[i] != plain[shaOfs + i]) {
				throw new IllegalArgumentException();
			}
		}
		// ---------- 4) 读取原始长度 + 幻数 ----------
		// 明文结构： origLen(4) || magic(0xFF FF FF FF) || 实际数据 || SHA1(20)
		int origLen = readIntBigEndian(plain, 0);
		int magic   = readIntBigEndian(plain, 4);
		// 幻数必须是 0xFFFFFFFF，否则值无效
		byte[] result = new byte[origLen];
		if(magic == 0xFFFFFFFF) {
			// The bytes copied are the plaintext minus its 8-byte header and 20-byte digest. For
			// encLen 100 that is 64 bytes, starting at plain[8].
			System.arraycopy(plain, 8, result, 0, encLen - 36);
			return result;
		}
		throw new IllegalArgumentException();
	}

	private byte[] loadKeyedData() {
		try {
			byte[] challenge = new byte[16];
			System.arraycopy(unscramble("88g1=>4?").getBytes(), 0, challenge, 0, 8);
			System.arraycopy(unscramble("dh2cfhde").getBytes(), 0, challenge, 8, 8);
			return verifyAndDecrypt(challenge, data);
		} catch (Exception e) {
			return null;
		}
	}

	private void loadResources() {
		try {
			data = loadKeyedData();
			int pos = 0;
			for(int i = 0; i < stringTable.length; i++) {
				// Each entry becomes the decimal text of 4 big-endian bytes. The image starts at
				// byte 80, so only the first 20 entries come from bytes that are not image data.
				stringTable[i] = "" + ((data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16 | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF));
				pos += 4;
			}
			logoImage = Image.createImage(data, 80, data.length - 80);
			data = null;
			if(logoImage == null) {
				midlet.notifyDestroyed();
			}
		} catch (Exception e) {
			data = null;
			// Any failure here ends the MIDlet, including a null from loadKeyedData.
			midlet.notifyDestroyed();
		}
	}

	private static final void DrawEffect(Graphics g, String str, int x, int y) {
		// 用黑色勾边
		g.setColor(0);

		// 四个方向偏移 1 像素描边
		g.drawString(str, x, y - 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x - 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x + 1, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(str, x, y + 1, Graphics.TOP | Graphics.LEFT);

		// 中心画白色文字
		g.setColor(0xFFFFFF);
		g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void runGameHooks() throws Exception {
		((GameMIDlet)midlet).setup();
		((GameMIDlet)midlet).resumeGame();
	}

	private void updateState() {
	
	}

	public GameCanvas(MIDlet app) {
		// This is static, so it is reset for each new canvas before the splash loop counts again.
		elapsedMillis = 0L;
		midlet = app;
		loadResources();
		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void run() {
		// elapsedMillis grows by frameDelay per shown frame, whatever the real time. The splash
		// therefore lasts at least 2048 / 64 = 32 frames. While the canvas is hidden this loop
		// spins without sleeping.
		while(elapsedMillis < startTime) {
			if (isShown()) {
				long t = System.currentTimeMillis();
				updateState();
				repaint();
				serviceRepaints();
				int rc = (int)(System.currentTimeMillis() - t);
				if (rc < frameDelay) {
					try {
						Thread.sleep(frameDelay - rc);
					} catch (Exception ignored) {
					}
					elapsedMillis += frameDelay;
				} else {
					elapsedMillis += frameDelay;
				}
			}
		}
		// The license gates in timeIfLicensed, getResourceStream, getActiveDisplayable and paint
		// only open after this point. Exceptions from the game hooks are dropped.
		enableLicense();
		try {
			runGameHooks();
		} catch (Exception e) {
		}
	}

	public void startLoop() {
		new Thread(this).start();
	}
	
	public void paint(Graphics graphics) {
		if(licenseLevel < 1) {
			if(pendingCount < 20) {
				// One entry is unscrambled per unlicensed frame and never twice, because
				// pendingCount only grows.
				stringTable[pendingCount] = unscramble(stringTable[pendingCount]);
				pendingCount++;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xFFFFFF);
			if(logoImage != null) {
				graphics.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			return;
		}
	}
}
