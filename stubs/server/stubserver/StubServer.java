package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * answering every endpoint GeneralService calls, with the JSON keys it reads. It works on the data
 * of stubs/data.json, kept in memory (reset() reads the file again). Paths in the data that are
 * not absolute URLs are served as links under this server's own address; its image and PDF files
 * answer with the placeholder of their type beside the data file (placeholder.png, placeholder.pdf).
 *
 * Run: java stubserver.StubServer [port] [data file]
 */
public class StubServer {

    private final HttpServer http;
    private final Path dataFile;
    private JSONObject data;

    public StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.createContext("/files/", this::file);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/data.json"));
        System.out.println("Stub server at " + server.url());
    }

    /** The address to give the app as its service.url setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public synchronized void reset() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
    }

    /** The live data, so that a caller can look at or change what the server holds. */
    public synchronized JSONObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            if (path.equals("index.php"))
                path = form(exchange.getRequestURI().getRawQuery()).get("url");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            // registerv2 and updatev2 send JSON under the form content type; the others send a form
            JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject(form(body));
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            synchronized (this) {
                answer = route(path.split("/"), in, base);
            }
        } catch (Exception e) {
            answer = error("Error del servidor: " + e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : null;
        if (type == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, type, Files.readAllBytes(dataFile.resolveSibling("placeholder" + path.substring(path.length() - 4))));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private JSONObject route(String[] p, JSONObject in, String base) throws JSONException {
        switch (p[0] + "/" + p[1]) {
            case "index/login":
                return login(in);
            case "index/register":
            case "index/registerv2":
                return register(in);
            case "index/specialities":
                return ok("").put("Specialities", data.getJSONArray("Specialities"));
            case "user/forgetPassword":
                return forgetPassword(in);
            case "user/getByMasterIdv2":
                return profile(in);
            case "user/updatev2":
                return updateProfile(in);
            case "user/updatePassword":
                return updatePassword(in);
            case "user/getPointsByMasterId": {
                JSONObject account = account("MasterId", in.optString("masterid"));
                if (account == null)
                    return error("El usuario no existe");
                return ok("").put("Master", new JSONObject().put("Points", account.getInt("Points")));
            }
            case "location/deparments":
                return ok("").put("Departments", places(p.length > 2 ? p[2] : "", "DepaCode", "DepaName", null, null));
            case "location/provinces":
                return ok("").put("Departments", places(p.length > 3 ? p[3] : "", "ProvCode", "ProvName", p[2], null));
            case "location/district":
                return ok("").put("Districts", places(p.length > 4 ? p[4] : "", "LocationId", "DistName", p[2], p[3]));
            case "location/location": {
                JSONObject place = place(p[2]);
                return place == null ? error("El lugar no existe") : ok("").put("Districts", place);
            }
            case "training/getCategories":
                return ok("").put("Categories", data.getJSONArray("TrainingCategories"));
            case "video/getCategories":
                return ok("").put("Categories", data.getJSONArray("VideoCategories"));
            case "manual/getCategoriesFichaTecnica":
                return ok("").put("Categories", data.getJSONArray("SheetCategories"));
            case "training/searchTrainings":
                return searchTrainings(in);
            case "master/searchMasters":
                return searchMasters(in);
            case "manual/searchCatalagosYNovedades":
                return page(in, "Manuals", data.getJSONArray("Catalogs"), base, null, 0);
            case "manual/searchForFichaTecnicaPorCategoria":
                return page(in, "Manuals", data.getJSONArray("Sheets"), base, "CategoryId", in.optInt("categoryid"));
            case "video/searchVideos":
                return page(in, "Videos", data.getJSONArray("Videos"), base, "CategoryVideoId", in.optInt("categoryvideoid"));
            case "code/promotion":
                return promotion(in, base);
            case "manual/getCatalogoProducto":
                return ok("").put("Manual", new JSONObject().put("File", link(base, data.opt("RewardsCatalog"))));
            default:
                return error("Servicio no encontrado");
        }
    }

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject account = account("Document", in.optString("document"));
        if (account == null || !account.getString("Password").equals(in.optString("password")))
            return error("Documento o contraseña incorrectos");
        return ok("Bienvenido").put("Master", session(account));
    }

    /** A new account's password is its document number, as the welcome dialog tells the user. */
    private JSONObject register(JSONObject in) throws JSONException {
        String document = text(in, "document");
        if (document.isEmpty())
            return error("El documento es requerido");
        if (account("Document", document) != null)
            return error("El documento ya está registrado");
        int id = 0;
        JSONArray accounts = data.getJSONArray("Accounts");
        for (int i = 0; i < accounts.length(); i++)
            id = Math.max(id, Integer.parseInt(accounts.getJSONObject(i).getString("MasterId")));
        JSONArray oficios = in.optJSONArray("especialidades");
        if (oficios == null) {
            oficios = new JSONArray();
            if (in.optInt("specialityid") > 0)
                oficios.put(in.optInt("specialityid"));
        }
        JSONObject account = new JSONObject()
                .put("MasterId", String.valueOf(id + 1))
                .put("Password", document)
                .put("IsMaster", in.optBoolean("ismaster") ? 1 : 0)
                .put("Sex", "").put("State", "1").put("BirthDate", JSONObject.NULL)
                .put("Destacate", 0).put("Capacitacion", JSONObject.NULL).put("Points", 0)
                .put("Oficios", oficios);
        fill(account, in);
        accounts.put(account);
        return ok("Registro exitoso").put("Master", session(account));
    }

    private JSONObject forgetPassword(JSONObject in) throws JSONException {
        JSONObject account = account("Document", in.optString("document"));
        if (account == null)
            return error("El documento no está registrado");
        account.put("Password", account.getString("Document"));
        return ok("Su contraseña fue restablecida: ahora es su número de documento");
    }

    private JSONObject profile(JSONObject in) throws JSONException {
        JSONObject account = account("MasterId", in.optString("masterid"));
        if (account == null)
            return error("El usuario no existe");
        JSONObject master = new JSONObject(account.toString());
        master.remove("Password");
        JSONArray oficios = new JSONArray();
        for (int i = 0; i < account.getJSONArray("Oficios").length(); i++)
            oficios.put(new JSONObject().put("SpecialityID", account.getJSONArray("Oficios").getInt(i)));
        return ok("").put("Master", master.put("Oficios", oficios));
    }

    /** The app sends the birth date as dd/MM/yyyy; it is kept, and read back, as yyyy-MM-dd. */
    private JSONObject updateProfile(JSONObject in) throws JSONException {
        JSONObject account = account("MasterId", in.optString("masterid"));
        if (account == null)
            return error("El usuario no existe");
        JSONObject other = account("Document", text(in, "document"));
        if (other != null && other != account)
            return error("El documento ya está registrado");
        Object birthDate = JSONObject.NULL;
        if (!text(in, "birthdate").isEmpty()) {
            SimpleDateFormat peruvian = new SimpleDateFormat("dd/MM/yyyy");
            peruvian.setLenient(false);
            try {
                birthDate = new SimpleDateFormat("yyyy-MM-dd").format(peruvian.parse(text(in, "birthdate")));
            } catch (ParseException e) {
                return error("La fecha de nacimiento no es válida");
            }
        }
        String sex = text(in, "sex");
        fill(account, in);
        account.put("BirthDate", birthDate)
                .put("Sex", sex.matches("[123]") ? sex : "")
                .put("Oficios", in.has("especialidades") ? in.getJSONArray("especialidades") : new JSONArray());
        return ok("Perfil actualizado");
    }

    private JSONObject updatePassword(JSONObject in) throws JSONException {
        JSONObject account = account("MasterId", in.optString("masterid"));
        String newPassword = in.optString("newpassword");
        if (account == null)
            return error("El usuario no existe");
        if (!account.getString("Password").equals(in.optString("password")))
            return error("La contraseña actual es incorrecta");
        if (!newPassword.equals(in.optString("repeatpassword")))
            return error("Las contraseñas no coinciden");
        if (newPassword.length() < 8)
            return error("La nueva contraseña debe tener al menos 8 caracteres");
        account.put("Password", newPassword);
        return ok("Su contraseña fue actualizada");
    }

    private JSONObject searchTrainings(JSONObject in) throws JSONException {
        JSONArray trainings = data.getJSONArray("Trainings");
        JSONArray found = new JSONArray();
        for (int i = 0; i < trainings.length(); i++) {
            JSONObject training = trainings.getJSONObject(i);
            JSONObject place = place(training.getString("LocationId"));
            if (training.getInt("CategoryTrainingId") == in.optInt("categorytrainingid") && inPlace(place, in))
                found.put(new JSONObject(training.toString())
                        .put("DepaName", place.get("DepaName"))
                        .put("ProvName", place.get("ProvName"))
                        .put("DistName", place.get("DistName")));
        }
        return ok("").put("Trainings", found);
    }

    private JSONObject searchMasters(JSONObject in) throws JSONException {
        JSONArray accounts = data.getJSONArray("Accounts");
        JSONArray found = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            JSONObject place = place(account.optString("LocationId"));
            if (account.getInt("IsMaster") != 1 || !inPlace(place, in))
                continue;
            StringBuilder specialities = new StringBuilder();
            for (int j = 0; j < account.getJSONArray("Oficios").length(); j++) {
                JSONObject speciality = find(data.getJSONArray("Specialities"), "SpecialityID",
                        String.valueOf(account.getJSONArray("Oficios").getInt(j)));
                if (speciality != null)
                    specialities.append(specialities.length() > 0 ? ", " : "").append(speciality.getString("Name"));
            }
            found.put(new JSONObject()
                    .put("MasterId", account.get("MasterId"))
                    .put("FirstName", account.get("FirstName"))
                    .put("LastName", account.get("LastName"))
                    .put("MaidName", account.get("MaidName"))
                    .put("Destacate", account.get("Destacate"))
                    .put("Speciality", specialities.toString())
                    .put("Capacitacion", account.opt("Capacitacion"))
                    .put("DepaName", place == null ? JSONObject.NULL : place.get("DepaName"))
                    .put("ProvName", place == null ? JSONObject.NULL : place.get("ProvName"))
                    .put("DistName", place == null ? JSONObject.NULL : place.get("DistName"))
                    .put("Imagen", JSONObject.NULL));
        }
        return page(in, "Masters", found, null, null, 0);
    }

    /** A code is redeemed once: its points go to the master, or it wins its product. */
    private JSONObject promotion(JSONObject in, String base) throws JSONException {
        JSONObject code = find(data.getJSONArray("Codes"), "Code", in.optString("code"));
        JSONObject account = account("MasterId", in.optString("masterid"));
        if (code == null)
            return error("El código no existe");
        if (account == null || account.getInt("IsMaster") != 1)
            return error("Solo los maestros pueden canjear códigos");
        if (!code.isNull("UsedBy"))
            return error("El código ya fue canjeado");
        code.put("UsedBy", account.get("MasterId"));
        account.put("Points", account.getInt("Points") + code.getInt("Points"));
        return ok("Código canjeado")
                .put("Points", code.getInt("Points"))
                .put("TotalPoints", account.getInt("Points"))
                .put("Product", code.opt("Product"))
                .put("ImagenProduct", link(base, code.opt("ImagenProduct")));
    }

    /**
     * The page asked for (page and countpage, from 1) of the rows, with TotalPages; with a key,
     * only the rows whose key equals the value. Link columns become absolute when base is given.
     */
    private JSONObject page(JSONObject in, String name, JSONArray rows, String base, String key, int value)
            throws JSONException {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (key == null || rows.getJSONObject(i).getInt(key) == value)
                kept.put(rows.getJSONObject(i));
        }
        int count = Math.max(1, in.optInt("countpage", 10));
        int first = (Math.max(1, in.optInt("page", 1)) - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(first + count, kept.length()); i++) {
            JSONObject row = new JSONObject(kept.getJSONObject(i).toString());
            if (base != null) {
                for (String column : new String[]{"File", "FileImage", "Image", "UrlVideo"}) {
                    if (row.has(column))
                        row.put(column, link(base, row.get(column)));
                }
            }
            page.put(row);
        }
        return ok("").put(name, page).put("TotalPages", (kept.length() + count - 1) / count);
    }

    /**
     * Distinct (code, name) pairs of the places under the given department and province;
     * "m" keeps only places with masters, "c" only places with trainings.
     */
    private JSONArray places(String filter, String code, String name, String depaCode, String provCode)
            throws JSONException {
        JSONArray places = data.getJSONArray("Places");
        Map<String, String> found = new LinkedHashMap<>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            String id = place.getString("LocationId");
            boolean wanted = filter.equals("m") ? find(data.getJSONArray("Accounts"), "LocationId", id, "IsMaster", "1") != null
                    : !filter.equals("c") || find(data.getJSONArray("Trainings"), "LocationId", id) != null;
            if (wanted && (depaCode == null || place.getString("DepaCode").equals(depaCode))
                    && (provCode == null || place.getString("ProvCode").equals(provCode)))
                found.put(place.getString(code), place.getString(name));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : found.entrySet())
            list.put(new JSONObject().put(code, entry.getKey()).put(name, entry.getValue()));
        return list;
    }

    /** Whether a place is within depcode, provcode and locationid; "00", "0" or empty is no filter. */
    private static boolean inPlace(JSONObject place, JSONObject in) throws JSONException {
        String depaCode = in.optString("depcode"), provCode = in.optString("provcode"), locationId = in.optString("locationid");
        boolean any = depaCode.matches("0*") && provCode.matches("0*") && locationId.matches("0*");
        return any || place != null
                && (depaCode.matches("0*") || place.getString("DepaCode").equals(depaCode))
                && (provCode.matches("0*") || place.getString("ProvCode").equals(provCode))
                && (locationId.matches("0*") || place.getString("LocationId").equals(locationId));
    }

    /** Copies the form's account fields; an empty location ("", "0", "00") means none. */
    private static void fill(JSONObject account, JSONObject in) throws JSONException {
        String location = text(in, "locationid");
        account.put("FirstName", text(in, "firstname"))
                .put("LastName", text(in, "lastname"))
                .put("MaidName", text(in, "maidname"))
                .put("TypeDocument", text(in, "typedocument"))
                .put("Document", text(in, "document"))
                .put("Email", text(in, "email"))
                .put("Phone", text(in, "phone"))
                .put("CellPhone", text(in, "cellphone"))
                .put("Address", text(in, "address").isEmpty() ? JSONObject.NULL : text(in, "address"))
                .put("LocationId", location.matches("0*") ? JSONObject.NULL : location)
                .put("IsInstalador", in.optBoolean("isinstalador") ? 1 : 0)
                .put("Experience", in.optBoolean("isinstalador") ? text(in, "experience") : JSONObject.NULL);
    }

    private JSONObject session(JSONObject account) throws JSONException {
        return new JSONObject()
                .put("MasterId", account.get("MasterId"))
                .put("IsMaster", account.get("IsMaster"))
                .put("Document", account.get("Document"));
    }

    private JSONObject account(String key, String value) throws JSONException {
        return find(data.getJSONArray("Accounts"), key, value);
    }

    private JSONObject place(String locationId) throws JSONException {
        return find(data.getJSONArray("Places"), "LocationId", locationId);
    }

    /** The first row whose columns equal the given values, compared as text; null when none. */
    private static JSONObject find(JSONArray rows, String... keysAndValues) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean match = true;
            for (int k = 0; k < keysAndValues.length; k += 2)
                match &= !row.isNull(keysAndValues[k]) && row.get(keysAndValues[k]).toString().equals(keysAndValues[k + 1]);
            if (match)
                return row;
        }
        return null;
    }

    /** The value as text; absent, null and the text "null" (the form's own null) are "". */
    private static String text(JSONObject in, String key) {
        String value = in.isNull(key) ? "" : in.optString(key).trim();
        return value.equals("null") ? "" : value;
    }

    private static Object link(String base, Object path) {
        if (path == null || path == JSONObject.NULL)
            return JSONObject.NULL;
        return path.toString().startsWith("http") ? path : base + path;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (body == null || body.isEmpty())
            return fields;
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("Identity", "ok").put("Message", message);
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("Identity", "error").put("Message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
