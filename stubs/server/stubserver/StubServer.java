/*
 * Part of the stub server standing in for the app's backends (HTTP API, web pages, files, IM, FTP).
 * Loopback only: HTTP on 127.0.0.1:9700 (origin form and proxy form), IM and FTP on free ports that
 * the login reply names. Data: an in-memory store loaded from stubs/server/seed.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = Integer.getInteger("http.proxyPort", 9700);
	public static final String FTP_USER = "wdim", FTP_PWD = "wd2016";
	private static StubServer instance;

	/** 临时目录: upload/, download/, ftp/ */
	final File dir;
	private Api api;
	private Im im;
	private HttpServer http;
	private FtpServer ftp;
	private int ftpPort;
	/**
	 * JVM-wide handle, kept in System properties: a test class loader (e.g. a Robolectric sandbox)
	 * that loads this class again gets a facade over the running server instead of a second one.
	 */
	private final Function<Object[], Object> handle;

	/** Starts the servers once per JVM (idempotent, also across class loaders) and returns them. */
	@SuppressWarnings("unchecked")
	public static synchronized StubServer start() {
		if (instance == null) {
			synchronized (System.getProperties()) {
				Object h = System.getProperties().get("stubserver.handle");
				try {
					instance = h != null ? new StubServer((Function<Object[], Object>) h) : new StubServer();
				} catch (IOException e) {
					throw new IllegalStateException("stub server did not start: " + e, e);
				}
				System.getProperties().put("stubserver.handle", instance.handle);
			}
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start();
		System.out.println("stub server: http://" + HOST + ":" + HTTP_PORT + "  im tcp " + HOST + ":" + s.imPort()
				+ "  " + s.ftpUrl() + "  files " + s.dir);
		Thread.currentThread().join();
	}

	private StubServer(Function<Object[], Object> h) {
		this.handle = h;
		dir = (File) h.apply(new Object[] { "dir" });
	}

	private StubServer() throws IOException {
		handle = this::op;
		dir = Files.createTempDirectory("stubserver").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		new File(dir, "ftp").mkdirs();
		api = new Api(this, loadSeed());
		makeDownloads();
		im = new Im(api);
		// FtpServer's and HttpServer's own threads are not daemons: start them in a thread group of their
		// own, and stop them once no other non-daemon thread is left, so they never keep the JVM alive.
		ThreadGroup g = new ThreadGroup("stubserver");
		IOException[] err = new IOException[1];
		Thread t = new Thread(g, () -> {
			try {
				startFtp();
				http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 64);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread x = new Thread(r, "stub-http");
					x.setDaemon(true);
					return x;
				}));
				http.createContext("/", this::handle);
				http.start();
			} catch (IOException e) {
				err[0] = e;
			}
		});
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		if (err[0] != null) {
			if (ftp != null)
				ftp.stop();
			throw err[0];
		}
		Thread w = new Thread(() -> {
			for (boolean busy = true; busy;) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				busy = false;
				for (Thread x : Thread.getAllStackTraces().keySet())
					busy |= x.isAlive() && !x.isDaemon() && !x.getName().equals("DestroyJavaVM") && !g.parentOf(x.getThreadGroup());
			}
			http.stop(0);
			ftp.stop();
		}, "stubserver-watch");
		w.setDaemon(true);
		w.start();
	}

	private Object op(Object[] a) {
		switch ((String) a[0]) {
		case "dir":
			return dir;
		case "im":
			return im.port();
		case "ftp":
			return ftpPort;
		case "online":
			return im.online.containsKey(a[1]);
		case "bought":
			api.markBought((String) a[1], (String) a[2]);
			return null;
		case "table":
			synchronized (api) {
				return com.alibaba.fastjson.JSON.toJSONString(api.rows((String) a[1]));
			}
		default:	// version
			api.setVersion((String) a[1], (Integer) a[2], (String) a[3], (String) a[4]);
			return null;
		}
	}

	/** Records that user bought book: the only way a book's buy becomes "True" (no HTTP call does it). */
	public void markBought(String userId, String bookId) {
		handle.apply(new Object[] { "bought", userId, bookId });
	}

	/** One table of the store (e.g. "orders") as JSON text, to check what the app's calls stored. */
	public String table(String name) {
		return (String) handle.apply(new Object[] { "table", name });
	}

	/** Sets the checkversion reply (is_up / is_qzup "y" or "n"), e.g. for an update test. */
	public void setVersion(String ver, int verCode, String isUp, String isQzup) {
		handle.apply(new Object[] { "version", ver, verCode, isUp, isQzup });
	}

	/** Whether the user is registered on the IM server right now. */
	public boolean imOnline(String userId) {
		return (Boolean) handle.apply(new Object[] { "online", userId });
	}

	public int imPort() {
		return (Integer) handle.apply(new Object[] { "im" });
	}

	public int ftpPort() {
		return (Integer) handle.apply(new Object[] { "ftp" });
	}

	public String ftpUrl() {
		return "ftp://" + FTP_USER + ":" + FTP_PWD + "@" + HOST + ":" + ftpPort();
	}

	/** FTP root folder (chat images and voice). */
	public File ftpDir() {
		return new File(dir, "ftp");
	}

	/** Folder of the uploaded files, served under /upload/. */
	public File uploadDir() {
		return new File(dir, "upload");
	}

	// ---------------------------------------------------------------- seed, files, FTP

	private static String loadSeed() throws IOException {
		List<File> tries = new ArrayList<>();
		if (System.getProperty("stubserver.seed") != null)
			tries.add(new File(System.getProperty("stubserver.seed")));
		tries.add(new File("stubs/server/seed.json"));
		try {	// 从类所在目录往上找 (target/test-classes -> 项目根)
			File d = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParentFile())
				tries.add(new File(d, "stubs/server/seed.json"));
		} catch (Exception ignored) {
		}
		for (File f : tries)
			if (f.isFile())
				return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		InputStream in = StubServer.class.getResourceAsStream("/seed.json");
		if (in == null)
			throw new FileNotFoundException("stubs/server/seed.json");
		return new String(readAll(in), StandardCharsets.UTF_8);
	}

	/** 安装包和图书 zip: 小而真的 zip 文件 */
	private void makeDownloads() throws IOException {
		zip(new File(dir, "download/wonder_teacher.apk"), "stub.txt", "stub server APK placeholder".getBytes());
		for (Object o : api.rows("books")) {
			String code = ((Map<?, ?>) o).get("code").toString();
			zip(new File(dir, "download/book/" + code + ".zip"), code + "/cover.png", png(code), code + "/page1.png", page(code));
		}
	}

	/** entries given as name, data, name, data ...; a book.txt goes beside the first */
	private static void zip(File f, Object... entries) throws IOException {
		f.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i + 1 < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry((String) entries[i]));
				z.write((byte[]) entries[i + 1]);
			}
			z.putNextEntry(new ZipEntry(((String) entries[0]).replaceAll("[^/]*$", "") + "book.txt"));
			z.write(("book " + entries[0]).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 256x256 page picture for the AR engine to track: grainy like a photo, so it hardly compresses (about 200 KB). */
	static byte[] page(String name) throws IOException {
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Random r = new Random(name.hashCode());
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++)
				img.setRGB(x, y, r.nextInt(0x1000000));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A 64x64 one-colour PNG, colour taken from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new Color(name.hashCode() | 0x404040));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void startFtp() throws IOException {
		try {
			FtpServerFactory sf = new FtpServerFactory();
			ListenerFactory lf = new ListenerFactory();
			lf.setServerAddress(HOST);
			lf.setPort(freePort());
			DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
			dc.setPassiveAddress(HOST);
			dc.setPassiveExternalAddress(HOST);
			lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
			Listener l = lf.createListener();
			sf.addListener("default", l);
			BaseUser u = new BaseUser();
			u.setName(FTP_USER);
			u.setPassword(FTP_PWD);
			u.setHomeDirectory(ftpDir().getAbsolutePath());
			u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
			sf.getUserManager().save(u);
			ftp = sf.createServer();
			ftp.start();
			ftpPort = l.getPort();
		} catch (Exception e) {
			throw new IOException("ftp: " + e, e);
		}
	}

	static int freePort() throws IOException {
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
			return s.getLocalPort();
		}
	}

	private static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null)
			for (File c : fs)
				delete(c);
		f.delete();
	}

	// ---------------------------------------------------------------- HTTP

	/** One request: the parameters (query, form or multipart) and the uploaded files. */
	static class Req {
		final Map<String, String> params = new HashMap<>();
		final List<Part> files = new ArrayList<>();
		String method;

		String param(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		int intParam(String k, int def) {
			try {
				return Integer.parseInt(param(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static class Part {
		final String name, filename;
		final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			URI u = x.getRequestURI();	// 代理形式时是完整 URL
			String path = u.getPath() == null ? "/" : u.getPath();
			Req r = new Req();
			r.method = x.getRequestMethod();
			form(u.getRawQuery(), r);
			byte[] body = readAll(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/"))
				multipart(body, ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), r);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.UTF_8), r);
			if (path.endsWith(".ashx")) {
				String action = path.endsWith("checkversion.ashx") ? "checkversion" : r.param("action");
				send(x, 200, "application/json; charset=utf-8", api.call(action, r).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".aspx")) {
				send(x, 200, "text/html; charset=utf-8", api.page(path.replaceAll(".*/", ""), r).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/upload/") || path.startsWith("/download/")) {
				File f = new File(dir, path.substring(1));
				if (!f.isFile() && path.startsWith("/upload/seed/") && !path.contains("..")) {
					f.getParentFile().mkdirs();
					Files.write(f.toPath(), png(path));
				}
				if (path.contains("..") || !f.isFile())
					send(x, 404, "text/plain", "not found".getBytes());
				else
					sendFile(x, f, type(path), path.startsWith("/download/book/"));
			} else {
				send(x, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.matches(".*\\.jpe?g") ? "image/jpeg" : p.endsWith(".zip") ? "application/zip"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	/**
	 * A file, or its tail for "Range: bytes=N-" (206; 416 when N is past the end), so a paused
	 * download can go on. paced: sent as over a slow link (8 KB every 25 ms), as the book zips are.
	 */
	private static void sendFile(HttpExchange x, File f, String type, boolean paced) throws IOException {
		byte[] b = Files.readAllBytes(f.toPath());
		Matcher m = RANGE.matcher(String.valueOf(x.getRequestHeaders().getFirst("Range")));
		int from = m.find() ? (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE) : 0;
		if (from >= b.length && from > 0) {
			x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
			send(x, 416, "text/plain", new byte[0]);
			return;
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from > 0)
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
		x.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from == 0 ? -1 : b.length - from);
		try (OutputStream o = x.getResponseBody()) {
			for (int i = from; i < b.length; i += 8192) {
				o.write(b, i, Math.min(8192, b.length - i));
				if (paced) {
					o.flush();
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}
			}
		} catch (IOException e) {
			// the client stopped reading (a paused download): nothing to answer
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	private static void form(String s, Req r) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (kv.isEmpty())
				continue;
			String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
			r.params.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	/** multipart/form-data: text parts become params, file parts become Part. */
	static void multipart(byte[] body, String boundary, Req r) {
		byte[] b = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int i = indexOf(body, b, 0);
		while (i >= 0) {
			int s = i + b.length;
			if (s + 1 >= body.length || body[s] == '-' && body[s + 1] == '-')
				break;
			int he = indexOf(body, "\r\n\r\n".getBytes(), s);
			int next = he < 0 ? -1 : indexOf(body, b, he + 4);
			if (next < 0)
				break;
			String head = new String(body, s, he - s, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, he + 4, Math.max(he + 4, next - 2));
			Matcher n = NAME.matcher(head), f = FILE.matcher(head);
			if (n.find()) {
				if (f.find())
					r.files.add(new Part(n.group(1), f.group(1), data));
				else
					r.params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
