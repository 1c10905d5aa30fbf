/*
 * Each request runs on a cached thread pool in handle, which splits the query with query and
 * builds JSON text by hand through group or an image through jpeg before send answers and closes
 * the exchange. An unknown channel_name gives an empty groups array, and a max_id above NEWEST is
 * lowered to it. Any RuntimeException, such as a missing or non-numeric group_id, becomes a 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Replacement for the picture server (stubs/), run as `java stubs/PictureServer.java PORT`. It
 * serves on 127.0.0.1 what the app asks of its hosts, which the JVM's http proxy setting points
 * here:
 * /scan/Handler.ashx?act=more_groups&channel_name=C&limit=N[&max_id=M] gives up to N groups of
 * channel C whose group_id is at most M (the newest without M), newest first;
 * /scan/Handler.ashx?act=get_pictures&group_id=G gives group G with its pictures;
 * /pic/ID/cover.jpg and /pic/ID/source.jpg are JPEGs of one solid colour, both from the id.
 * Group G belongs to channel G % CHANNELS.size() and has 3 + G % 4 pictures, ids G * 100 + 1 on.
 */
public class PictureServer {
	static final List<String> CHANNELS = Arrays.asList("美女", "壁纸");
	static final int NEWEST = 13000;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", PictureServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("PictureServer on 127.0.0.1:" + port);
	}

	static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + host;
		String path = uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		try {
			if (path.equals("/scan/Handler.ashx") && "more_groups".equals(q.get("act"))) {
				int channel = CHANNELS.indexOf(q.get("channel_name"));
				int limit = Integer.parseInt(q.getOrDefault("limit", "10"));
				int max = Math.min(NEWEST, Integer.parseInt(q.getOrDefault("max_id", "" + NEWEST)));
				StringBuilder json = new StringBuilder("{\"groups\":[");
				int n = 0;
				for (int g = max; channel >= 0 && g > 0 && n < limit; g--) {
					if (g % CHANNELS.size() == channel) {
						json.append(n++ == 0 ? "" : ",").append(group(base, g, false));
					}
				}
				send(ex, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/scan/Handler.ashx") && "get_pictures".equals(q.get("act"))) {
				int g = Integer.parseInt(q.get("group_id"));
				if (g < 1 || g > NEWEST) {
					send(ex, null, null);
				} else {
					send(ex, "application/json", group(base, g, true).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.matches("/pic/\\d+/(cover|source)\\.jpg")) {
				String[] parts = path.split("/");
				send(ex, "image/jpeg", jpeg(Integer.parseInt(parts[2]), parts[3].startsWith("source")));
			} else {
				send(ex, null, null);
			}
		} catch (RuntimeException e) {
			send(ex, null, null);
		}
	}

	static String group(String base, int g, boolean withPictures) {
		String name = CHANNELS.get(g % CHANNELS.size()) + " " + g;
		int count = 3 + g % 4;
		StringBuilder json = new StringBuilder("{\"group_id\":" + g + ",\"group_name\":\"" + name
				+ "\",\"cover_pic\":\"" + base + "/pic/" + (g * 100 + 1) + "/cover.jpg\",\"count\":" + count);
		if (withPictures) {
			json.append(",\"pictures\":[");
			for (int k = 1; k <= count; k++) {
				int id = g * 100 + k;
				json.append(k == 1 ? "" : ",").append("{\"pic_id\":" + id + ",\"pic_name\":\"" + name + "-" + k
						+ "\",\"cover_pic\":\"" + base + "/pic/" + id + "/cover.jpg\",\"source_pic\":\"" + base
						+ "/pic/" + id + "/source.jpg\"}");
			}
			json.append("]");
		}
		return json.append("}").toString();
	}

	/** A JPEG of one colour whose hue comes from the id; sources are four times the cover's size. */
	static byte[] jpeg(int id, boolean source) throws IOException {
		int scale = source ? 4 : 1;
		BufferedImage img = new BufferedImage((120 + id % 5 * 10) * scale, 160 * scale, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(id * 37 % 360 / 360f, 0.6f, 0.9f);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** Sends the body, or a 404 where there is none. */
	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
