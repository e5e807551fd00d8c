// Stand-in for the app's REST back end, which cannot be had: an in-memory server on 127.0.0.1 (JDK
// com.sun.net.httpserver) with the endpoints the services call. It keeps users and tokens, each
// user's wardrobe container (tipoContenedor 0) with its clothes, outfits and notes, the images it
// was sent (served back by URL), the brands of the app's initialBrands.xml asset and the
// professional catalogues of data/catalogo_*.xml. Tests start it; start() sets "dressapp.host",
// which DressAppApiUrl reads once, at the first service call.
package com.selralia.dressapp.server;

import com.selralia.dressapp.services.model.XMLCatalogo;
import com.selralia.dressapp.services.model.XMLCatalogos;
import com.selralia.dressapp.services.model.XMLConjunto;
import com.selralia.dressapp.services.model.XMLContenedor;
import com.selralia.dressapp.services.model.XMLFechaNotaConjunto;
import com.selralia.dressapp.services.model.XMLMarcas;
import com.selralia.dressapp.services.model.XMLPrenda;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.core.Persister;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DressAppServer {

	public static final String HOST_PROPERTY = "dressapp.host";
	private static final String DATA = "stubs/com/selralia/dressapp/server/data";
	private static final String BRANDS = "src/main/assets/initialBrands.xml";
	/** The <usuario> elements a user keeps; the answers add errorCode and the wardrobe. */
	private static final List<String> USER_FIELDS = Arrays.asList("email", "password", "token", "device", "nombre",
			"apellido", "codigoPostal", "sexo", "fechaNacimiento", "facebookAccessToken", "loginFacebookVerifyToken");

	private static HttpServer server;
	private static int lastPort;
	private static String base;
	private static int ids;
	private static Map<String, Map<String, String>> users;
	/** Wardrobes (token = owner's token) and catalogues (token null), by idContenedor. */
	private static Map<String, XMLContenedor> conts;
	private static Map<String, byte[]> images;
	private static XMLCatalogos catalogos;
	private static XMLMarcas marcas;

	/** An HTTP error answer. */
	private static class Status extends RuntimeException {
		final int code;
		Status(int code) { this.code = code; }
	}

	/**
	 * Starts the server with empty state on the port (0: the last port used, else the port of a
	 * 127.0.0.1 "dressapp.host" already set, else a free one),
	 * sets the system property "dressapp.host" to its base URL and returns that URL. Run from
	 * the project's root (the data files are read relative to it). Does nothing while running.
	 */
	public static synchronized String start(int port) throws Exception {
		if (server != null) return base;
		String host = System.getProperty(HOST_PROPERTY, "");
		if (port == 0 && lastPort == 0 && host.startsWith("http://127.0.0.1:")) {
			// The build points the app at this port: serve there.
			lastPort = java.net.URI.create(host).getPort();
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port != 0 ? port : lastPort), 0);
		lastPort = s.getAddress().getPort();
		base = "http://127.0.0.1:" + lastPort + "/";
		System.setProperty(HOST_PROPERTY, base);
		ids = 1000;
		users = new HashMap<String, Map<String, String>>();
		conts = new LinkedHashMap<String, XMLContenedor>();
		images = new HashMap<String, byte[]>();
		catalogos = new XMLCatalogos();
		marcas = new File(BRANDS).exists() ? new Persister().read(XMLMarcas.class, new File(BRANDS), false) : new XMLMarcas();
		marcas.setCount(marcas.getMarcas().size());
		File[] files = new File(DATA).listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.getName().endsWith(".png")) {
				images.put(f.getName(), Files.readAllBytes(f.toPath()));
			} else {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{host}", base);
				catalogos.getCatalogos().add(new Persister().read(XMLCatalogo.class, text, false));
				XMLContenedor c = new Persister().read(XMLContenedor.class, text, false);
				conts.put(c.getIdContenedor(), c);
			}
		}
		catalogos.setCount(catalogos.getCatalogos().size());
		s.createContext("/", DressAppServer::handle);
		s.start();
		server = s;
		return base;
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** Base URL while running ("http://127.0.0.1:port/"), else null. */
	public static String getBaseUrl() {
		return server != null ? base : null;
	}

	private static void handle(HttpExchange ex) throws java.io.IOException {
		int code = 200;
		byte[] out = null;
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("\\.xml$", "").substring(1);
			Object res = answer(ex.getRequestMethod(), path, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			if (res instanceof byte[]) {
				out = (byte[]) res;
				ex.getResponseHeaders().set("Content-Type", "image/" + path.substring(path.lastIndexOf('.') + 1));
			} else {
				// Non-ASCII as character references, whatever charset the client reads with
				StringBuilder sb = new StringBuilder();
				((String) res).codePoints().forEach(c -> sb.append(c < 128 ? Character.toString(c) : "&#" + c + ";"));
				out = sb.toString().getBytes(StandardCharsets.US_ASCII);
				ex.getResponseHeaders().set("Content-Type", "application/xml");
			}
		} catch (Status s) {
			code = s.code;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
		}
		ex.sendResponseHeaders(code, out == null ? -1 : out.length);
		if (out != null) ex.getResponseBody().write(out);
		ex.close();
	}

	private static Object answer(String method, String path, String body) throws Exception {
		String r = method + " " + path;
		String[] p = path.split("/", -1);
		if (is(r, "GET usuario/email/*")) return status(users.get(p[2]));
		if (is(r, "GET usuario/recover/*/1")) {
			return users.containsKey(p[2]) ? "<usuario><email>" + esc(p[2]) + "</email><errorCode>0</errorCode></usuario>"
					: error("unknown e-mail");
		}
		if (is(r, "GET usuario/facebook/login/*/*")) return login(users.get(p[3]), "facebookAccessToken", p[4]);
		if (is(r, "GET usuario/*/*")) return login(users.get(p[1]), "password", p[2]);
		if (is(r, "POST usuario")) return register(fields(body));
		if (is(r, "PUT usuario")) return edit(fields(body));
		if (is(r, "GET contenedor/contenido/*/*/*/*")) {
			XMLContenedor c = need(conts.get(p[2]));
			if (c.getToken() != null && !c.getToken().equals(p[5])) throw new Status(401);
			c.setPrendasCount(c.getPrendas().size());
			c.setConjuntosCount(c.getConjuntos().size());
			return write(c);
		}
		if (is(r, "GET contenedor/allProfesionales")) return write(catalogos);
		if (is(r, "POST prenda/*/*")) {
			XMLPrenda x = new Persister().read(XMLPrenda.class, body);
			XMLContenedor c = owned(p[1], x.getToken());
			x.setIdPrenda(String.valueOf(++ids));
			x.setImagen(image(x.getImagen(), x.getExtImagen()));
			c.getPrendas().add(x);
			return write(x);
		}
		if (is(r, "PUT prenda")) {
			XMLPrenda x = new Persister().read(XMLPrenda.class, body);
			XMLPrenda old = prenda(x.getToken(), x.getIdPrenda());
			x.setImagen(image(x.getImagen(), x.getExtImagen()));
			merge(old, x);
			return write(old);
		}
		if (is(r, "DELETE prenda/*/*/*")) {
			XMLPrenda old = prenda(p[3], p[1]);
			wardrobe(p[3]).getPrendas().remove(old);
			return write(old);
		}
		if (is(r, "GET prenda/marcas/*")) return write(marcas);
		if (is(r, "POST conjunto/notas") || is(r, "PUT conjunto/notas")) {
			XMLConjunto x = new Persister().read(XMLConjunto.class, body);
			XMLConjunto old = conjunto(wardrobe(x.getToken()), x.getIdConjunto());
			List<XMLFechaNotaConjunto> notas = new ArrayList<XMLFechaNotaConjunto>();
			for (XMLFechaNotaConjunto n : x.getNotas()) {
				XMLFechaNotaConjunto stored = n;
				if (method.equals("POST")) {
					n.setIdFechaNota(++ids);
					n.setIdConjunto(old.getIdConjunto());
					old.getNotas().add(n);
				} else {
					merge(stored = nota(old, String.valueOf(n.getIdFechaNota())), n);
				}
				notas.add(stored);
			}
			return notas(old, notas);
		}
		if (is(r, "POST conjunto/*/*")) {
			XMLConjunto x = new Persister().read(XMLConjunto.class, body);
			XMLContenedor c = owned(p[1], x.getToken());
			x.setImagen(image(x.getImagen(), x.getExtImagen()));
			if (x.getIdConjunto() == null) {
				x.setIdConjunto(String.valueOf(++ids));
				c.getConjuntos().add(x);
				return write(x);
			}
			XMLConjunto old = conjunto(c, x.getIdConjunto());
			x.setNotas(old.getNotas());
			merge(old, x);
			return write(old);
		}
		if (is(r, "DELETE conjunto/notas/*/*/*")) {
			XMLConjunto old = conjunto(wardrobe(p[4]), p[2]);
			old.getNotas().remove(nota(old, p[3]));
			return notas(old, new ArrayList<XMLFechaNotaConjunto>());
		}
		if (is(r, "DELETE conjunto/*/*/*")) {
			XMLConjunto old = conjunto(wardrobe(p[3]), p[1]);
			wardrobe(p[3]).getConjuntos().remove(old);
			return write(old);
		}
		if (is(r, "GET img/*")) return need(images.get(p[1]));
		throw new Status(404);
	}

	/** Whether the request is method and path, "*" standing for one path segment. */
	private static boolean is(String request, String pattern) {
		return request.matches(pattern.replace("*", "[^/]*"));
	}

	/** errorCode 0 free / 1 registered; errorMessage and isActive carry the active flag. */
	private static String status(Map<String, String> u) {
		if (u == null) return "<usuario><errorCode>0</errorCode><errorMessage>free</errorMessage><isActive>0</isActive></usuario>";
		String active = u.get("password") != null || u.get("facebookAccessToken") != null ? "1" : "0";
		return "<usuario><errorCode>1</errorCode><errorMessage>" + active + "</errorMessage><isActive>" + active
				+ "</isActive><token>" + esc(u.get("token")) + "</token></usuario>";
	}

	private static String login(Map<String, String> u, String key, String secret) {
		return u != null && secret.equals(u.get(key)) ? usuario(u) : error("wrong e-mail or password");
	}

	private static String register(Map<String, String> f) {
		String email = f.get("email");
		if (email == null || email.isEmpty() || users.containsKey(email)) return error("e-mail missing or registered");
		f.put("token", UUID.randomUUID().toString());
		users.put(email, f);
		XMLContenedor c = new XMLContenedor();
		c.setIdContenedor(String.valueOf(++ids));
		c.setTipoContenedor(0);
		c.setToken(f.get("token"));
		conts.put(c.getIdContenedor(), c);
		return usuario(f);
	}

	/** Updates the elements sent of the user with that token, or with that e-mail when none. */
	private static String edit(Map<String, String> f) {
		Map<String, String> u = users.get(f.get("email"));
		if (f.containsKey("token")) {
			u = null;
			for (Map<String, String> v : users.values()) if (f.get("token").equals(v.get("token"))) u = v;
		}
		if (u == null) return error("unknown user");
		f.remove("email");
		u.putAll(f);
		return usuario(u);
	}

	private static String usuario(Map<String, String> u) {
		StringBuilder s = new StringBuilder("<usuario>");
		for (Map.Entry<String, String> e : u.entrySet()) s.append("<" + e.getKey() + ">" + esc(e.getValue()) + "</" + e.getKey() + ">");
		return s + "<errorCode>0</errorCode><contenedor><idContenedor>" + wardrobe(u.get("token")).getIdContenedor()
				+ "</idContenedor><tipoContenedor>0</tipoContenedor></contenedor></usuario>";
	}

	private static String error(String message) {
		return "<usuario><errorCode>1</errorCode><errorMessage>" + esc(message) + "</errorMessage></usuario>";
	}

	/** The user elements of a <usuario> request. */
	private static Map<String, String> fields(String body) throws Exception {
		Map<String, String> f = new LinkedHashMap<String, String>();
		Node n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body)))
				.getDocumentElement().getFirstChild();
		for (; n != null; n = n.getNextSibling()) if (USER_FIELDS.contains(n.getNodeName())) f.put(n.getNodeName(), n.getTextContent());
		return f;
	}

	/** The container with that id, when the token is its owner's. */
	private static XMLContenedor owned(String id, String token) {
		XMLContenedor c = need(conts.get(id));
		if (token == null || !token.equals(c.getToken())) throw new Status(401);
		return c;
	}

	private static XMLContenedor wardrobe(String token) {
		for (XMLContenedor c : conts.values()) if (token != null && token.equals(c.getToken())) return c;
		throw new Status(401);
	}

	private static XMLPrenda prenda(String token, String id) {
		for (XMLPrenda x : wardrobe(token).getPrendas()) if (x.getIdPrenda().equals(id)) return x;
		throw new Status(404);
	}

	private static XMLConjunto conjunto(XMLContenedor c, String id) {
		for (XMLConjunto x : c.getConjuntos()) if (x.getIdConjunto().equals(id)) return x;
		throw new Status(404);
	}

	private static XMLFechaNotaConjunto nota(XMLConjunto c, String id) {
		for (XMLFechaNotaConjunto n : c.getNotas()) if (String.valueOf(n.getIdFechaNota()).equals(id)) return n;
		throw new Status(404);
	}

	private static String notas(XMLConjunto c, List<XMLFechaNotaConjunto> notas) throws Exception {
		XMLConjunto r = new XMLConjunto();
		r.setIdConjunto(c.getIdConjunto());
		r.setNotas(notas);
		return write(r);
	}

	/** Stores a base64 image and returns its URL; null when none was sent. */
	private static String image(String base64, String ext) {
		if (base64 == null || base64.isEmpty()) return null;
		String name = ++ids + "." + (ext != null ? ext : "png");
		images.put(name, Base64.getMimeDecoder().decode(base64));
		return base + "img/" + name;
	}

	/** Copies the fields sent (not null) onto the stored object. */
	private static void merge(Object to, Object from) throws IllegalAccessException {
		for (Field f : from.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.get(from) != null && !Modifier.isStatic(f.getModifiers())) f.set(to, f.get(from));
		}
	}

	private static <T> T need(T value) {
		if (value == null) throw new Status(404);
		return value;
	}

	private static String write(Object o) throws Exception {
		StringWriter w = new StringWriter();
		new Persister().write(o, w);
		return w.toString();
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
