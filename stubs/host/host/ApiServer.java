package host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's web API (api.example, api.orderdesk.example, oms.example,
 * orders-api.example, api.oms-service.example), which can't be had here. It is not part of the
 * app: the tests and the start command run it on 127.0.0.1:443 over HTTPS with a certificate made
 * at build time, and the test JVM resolves the API's host names to this machine and trusts that
 * certificate, so the app's own URLs reach it unchanged.
 *
 * It keeps what the app posts, in memory, and answers from that and from seed.json (employees,
 * vehicles, customers). A GET answers {"Data": [...]}, a POST {"Data": "Success"}, or another Data
 * text when its record is not found. Records follow from the posts: a started sales visit is open
 * until Updatevisit ends it; a visit ended with ReceivedOrder "1" is an order waiting for delivery;
 * GetPendingDelivery hands the waiting orders to the driver who asks, and UpdateDelivery records
 * the delivery as that driver's, at the position posted (the driver map's day points).
 *
 * One server runs per JVM: its data sits in the system properties, so every Robolectric sandbox
 * reaches the same server and the same data.
 */
public final class ApiServer implements HttpHandler {
    private static final String DATA = "host.ApiServer.data";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final String[] CALL_VISIT_KEYS = {"empid", "visittype", "companyname", "address",
            "contactperson", "mobileno", "decisionmaker", "decmobileno", "emailid", "type", "remark",
            "revisitdate", "typeofcustomer", "lat", "lang", "image"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Object> data;

    private ApiServer(Map<String, Object> data) {
        this.data = data;
    }

    /** Starts the server, unless this JVM runs it already. */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(DATA) != null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        load(data);
        char[] password = System.getProperty("stub.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        // Robolectric puts Conscrypt first; the server's TLS must come from it too.
        SSLContext ssl = SSLContext.getInstance("TLS", "Conscrypt");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new ApiServer(data));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put(DATA, data);
    }

    /**
     * Makes the next request of the given call fail, as a broken server or network would: with
     * that HTTP status, or, for 0, by closing the connection unanswered.
     */
    public static void failNext(String call, int status) {
        Map<String, Object> data = stored();
        synchronized (data) {
            data.put("fail " + call, status);
        }
    }

    /** Whether the failure that failNext set up for the call has been served. */
    public static boolean failed(String call) {
        Map<String, Object> data = stored();
        synchronized (data) {
            return !data.containsKey("fail " + call);
        }
    }

    /** Forgets what the app posted: only the seed is left. */
    public static void reset() throws IOException {
        Map<String, Object> data = stored();
        synchronized (data) {
            load(data);
        }
    }

    /** What the server keeps, table by table (a list of rows each), shared by every sandbox. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> stored() {
        return (Map<String, Object>) System.getProperties().get(DATA);
    }

    private static void load(Map<String, Object> data) throws IOException {
        data.clear();
        try (Reader reader = new FileReader(System.getProperty("stub.seed"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (String table : seed.keySet()) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonElement row : seed.getAsJsonArray(table)) {
                    rows.add(new LinkedHashMap<>(fields(row.getAsJsonObject())));
                }
                data.put(table, rows);
            }
        }
        for (String table : new String[]{"days", "visits", "callvisits"}) {
            data.put(table, new ArrayList<Map<String, Object>>());
        }
        data.put("files", new HashMap<String, byte[]>());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/Apiimages/")) {
                byte[] file;
                synchronized (data) {
                    file = files().get(path.substring("/Apiimages/".length()));
                }
                send(exchange, file, "image/jpeg");
                return;
            }
            String call = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            synchronized (data) {
                Integer failure = (Integer) data.remove("fail " + call);
                if (failure != null) {
                    if (failure > 0) {
                        exchange.sendResponseHeaders(failure, -1);
                    }
                    return;
                }
                answer = answer(call,
                        query(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
            byte[] json = answer == null ? null
                    : gson.toJson(Collections.singletonMap("Data", answer)).getBytes(StandardCharsets.UTF_8);
            send(exchange, json, "application/json; charset=utf-8");
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The Data of one call, or null for a call the API doesn't have. */
    private Object answer(String call, Map<String, String> q, byte[] body, String contentType) {
        String empid = q.get("empid");
        String today = LocalDateTime.now().format(DAY);
        switch (call) {
            case "Login":
                return select("employees", e -> e.get("Username").equals(q.get("Username"))
                        && e.get("Password").equals(q.get("Passward")),
                        e -> pick(e, "EmpFullName", "Empid", "Department", "Designation"));
            case "GetEmployee":
                return select("employees", e -> e.get("Department").equals(empid),
                        e -> pick(e, "empid=Empid", "Empfullname=EmpFullName"));
            case "GetVehicle":
                return table("vehicles");
            case "GetCustomer":
                return table("customers");

            case "Startdaysales": {
                Map<String, String> post = post(body);
                addDay(post.get("Empid"), post.get("RouteName"), post.get("lat"), post.get("lang"));
                return "Success";
            }
            case "Getstartdayendday":
                return select("days", d -> d.get("Empid").equals(empid) && d.get("date").equals(today), d -> {
                    List<Map<String, Object>> visits = select("visits",
                            v -> v.get("empid").equals(empid) && v.get("date").equals(today), v -> v);
                    long orders = visits.stream().filter(v -> "1".equals(v.get("ReceivedOrder"))).count();
                    Map<String, Object> day = pick(d, "ID", "RouteName", "status");
                    day.put("Shopvisited", String.valueOf(visits.size()));
                    day.put("Orderrecived", String.valueOf(orders));
                    return day;
                });
            case "Updatestartdayendday": {
                Map<String, String> post = post(body);
                Map<String, Object> day = find("days", "ID", post.get("ID"));
                if (day == null) {
                    return "Record not found";
                }
                day.put("RouteName", post.get("RouteName"));
                return endDay(day, post.get("Endlat"), post.get("Endlang"));
            }
            case "savedriverstartdays": {
                Map<String, String> post = post(body);
                Map<String, Object> day = addDay(post.get("empid"), post.get("VehicleNo"), post.get("s_lat"), post.get("s_lang"));
                day.put("ImagePath", post.get("satrtphoto"));
                day.put("startkm", post.get("startkm"));
                day.put("VehicleNo", post.get("VehicleNo"));
                return "Success";
            }
            case "getdriverendgata":
                return select("days", d -> d.get("Empid").equals(empid) && d.get("VehicleNo") != null
                        && !(Boolean) d.get("status"), d -> pick(d, "id=ID"));
            case "updatedriverstartdays": {
                Map<String, String> post = post(body);
                Map<String, Object> day = find("days", "ID", post.get("id"));
                if (day == null || (Boolean) day.get("status")) {
                    return "Record not found";
                }
                day.put("endphoto", post.get("endphoto"));
                day.put("Endkm", post.get("Endkm"));
                return endDay(day, post.get("e_lat"), post.get("e_lang"));
            }
            case "getalldriver":
                return select("days", d -> d.get("VehicleNo") != null, d -> withEmployee(pick(d, "id=ID", "Empid",
                        "startdatetime=StartDatetime", "date", "startkm", "status", "s_lat=lat", "s_lang=lang",
                        "e_lat=Endlat", "e_lang=Endlang", "enddatetime=EndDatetime", "satrtphoto=ImagePath",
                        "endphoto", "Endkm", "VehicleNo"), d.get("Empid")));
            case "Drivermapstart":
                return select("days", d -> d.get("Empid").equals(empid) && d.get("date").equals(q.get("DT")),
                        d -> pick(d, "ID", "Empid", "RouteName", "StartDatetime", "lat", "lang", "EndDatetime",
                                "ImagePath", "status", "Endlat", "Endlang"));

            case "Startvisit": {
                Map<String, String> post = post(body);
                Map<String, Object> customer = find("customers", "LeadID", post.get("customerid"));
                if (customer == null) {
                    return "Customer not found";
                }
                Map<String, Object> visit = add("visits", "id");
                visit.putAll(pick(post, "empid", "customerid", "startvisitdatetime", "ImagePAth", "lat", "lang"));
                visit.put("Name", customer.get("NameOfParty"));
                visit.put("date", today);
                visit.put("startstatus", true);
                for (String key : new String[]{"endvisitdatetime", "timespent", "oneravailable", "potential",
                        "CounterType", "ReceivedOrder", "Revisitdate", "Remark", "Productpotential", "Driver",
                        "DeliveredAt"}) {
                    visit.put(key, null);
                }
                return "Success";
            }
            case "Getcustomervisit":
                return select("visits", v -> v.get("empid").equals(empid) && v.get("endvisitdatetime") == null,
                        v -> pick(v, "id", "Customer=Name", "Customerid=customerid", "startvisitdatetime"));
            case "Updatevisit": {
                Map<String, String> post = post(body);
                Map<String, Object> visit = find("visits", "id", post.get("id"));
                if (visit == null || visit.get("endvisitdatetime") != null) {
                    return "Record not found";
                }
                visit.putAll(pick(post, "CounterType", "oneravailable", "potential", "ReceivedOrder", "Revisitdate",
                        "timespent", "Remark=remark", "Productpotential=productpotential"));
                visit.put("endvisitdatetime", LocalDateTime.now().format(TIME));
                return "Success";
            }
            case "getsalesvisit":
                return select("visits", v -> v.get("empid").equals(empid),
                        v -> pick(v, "id", "customerid", "Name", "startvisitdatetime", "ImagePAth", "lat", "lang"));
            case "GetAllOrdervisit":
                return select("visits", v -> true, v -> withEmployee(pick(v, "id", "customerid", "Name",
                        "startvisitdatetime", "ImagePAth", "lat", "lang", "Date=date", "empid"), v.get("empid")));
            case "GetPendingDelivery":
                return select("visits", this::waitingForDelivery, v -> {
                    v.put("Driver", empid);
                    return pick(v, "Orderid=id", "CustomerName=Name", "Date=date");
                });
            case "UpdateDelivery": {
                Map<String, String> post = post(body);
                Map<String, Object> visit = find("visits", "id", post.get("orderid"));
                if (visit == null || !waitingForDelivery(visit)) {
                    return "Order not found";
                }
                LocalDateTime now = LocalDateTime.now();
                visit.put("DeliveredAt", now.format(TIME));
                visit.put("DeliveryDate", now.format(DAY));
                visit.put("DeliveryLat", post.get("lat"));
                visit.put("DeliveryLang", post.get("lang"));
                return "Success";
            }
            case "Drivermap":
                return select("visits", v -> empid.equals(v.get("Driver")) && v.get("DeliveredAt") != null
                        && v.get("DeliveryDate").equals(q.get("DT")), v -> {
                    Map<String, Object> point = pick(v, "id", "empid=Driver", "startvisitdatetime=DeliveredAt",
                            "date=DeliveryDate", "customerid", "startstatus", "timespent", "oneravailable",
                            "potential", "CounterType", "ReceivedOrder", "Revisitdate", "endvisitdatetime",
                            "ImagePath=ImagePAth", "lat=DeliveryLat", "lang=DeliveryLang", "Remark",
                            "Productpotential", "Name");
                    point.put("Location", v.get("lat") + "," + v.get("lang"));
                    return point;
                });

            case "Saveshopvisit": {
                Map<String, Object> visit = add("callvisits", "id");
                visit.putAll(pick(post(body), CALL_VISIT_KEYS));
                visit.put("date", today);
                return "Success";
            }
            case "getshopvisiteddata":
                return select("callvisits", v -> v.get("empid").equals(empid), v -> v);
            case "Getvisitall":
                return select("callvisits", v -> true, v -> withEmployee(new LinkedHashMap<>(v), v.get("empid")));
            case "Getvisitmap":
                return select("callvisits", v -> v.get("empid").equals(empid) && v.get("date").equals(q.get("DT")),
                        v -> pick(v, "id", "Empid=empid", "VisitType=visittype", "companyName=companyname",
                                "Address=address", "ContactPerson=contactperson", "mobileNo=mobileno",
                                "DecisionMaker=decisionmaker", "DecMobileNo=decmobileno", "Emailid=emailid",
                                "Type=type", "Remark=remark", "Date=date", "RevisitDate=revisitdate",
                                "Typeofcustomer=typeofcustomer", "lat", "lang", "Image=image"));

            case "Upload":
                return upload(body, contentType);
            default:
                return null;
        }
    }

    private boolean waitingForDelivery(Map<String, Object> visit) {
        return visit.get("endvisitdatetime") != null && "1".equals(visit.get("ReceivedOrder"))
                && visit.get("DeliveredAt") == null;
    }

    private Map<String, Object> addDay(String empid, String routeName, String lat, String lang) {
        Map<String, Object> day = add("days", "ID");
        day.put("Empid", empid);
        day.put("RouteName", routeName);
        day.put("StartDatetime", LocalDateTime.now().format(TIME));
        day.put("date", LocalDateTime.now().format(DAY));
        day.put("lat", lat);
        day.put("lang", lang);
        for (String key : new String[]{"EndDatetime", "ImagePath", "Endlat", "Endlang", "startkm", "Endkm",
                "endphoto", "VehicleNo"}) {
            day.put(key, null);
        }
        day.put("status", false);
        return day;
    }

    private String endDay(Map<String, Object> day, String lat, String lang) {
        day.put("Endlat", lat);
        day.put("Endlang", lang);
        day.put("EndDatetime", LocalDateTime.now().format(TIME));
        day.put("status", true);
        return "Success";
    }

    /** The "upload" part of a multipart body, kept under its file name for /Apiimages/. */
    private String upload(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern upload = Pattern.compile("name=\"upload\"; filename=\"([^\"]+)\"");
        for (String part : text.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = upload.matcher(start < 0 ? "" : part.substring(0, start));
            if (name.find()) {
                String content = part.substring(start + 4, part.length() - 2);
                files().put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                return "Success";
            }
        }
        return "No file";
    }

    @SuppressWarnings("unchecked")
    private Map<String, byte[]> files() {
        return (Map<String, byte[]>) data.get("files");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) data.get(name);
    }

    private List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where,
                                             Function<Map<String, Object>, Map<String, Object>> as) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (where.test(row)) {
                rows.add(as.apply(row));
            }
        }
        return rows;
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> add(String table, String idKey) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(idKey, table(table).size() + 1);
        table(table).add(row);
        return row;
    }

    private Map<String, Object> withEmployee(Map<String, Object> row, Object empid) {
        Map<String, Object> employee = find("employees", "Empid", String.valueOf(empid));
        row.put("Employee", employee == null ? null : employee.get("EmpFullName"));
        return row;
    }

    /** The given keys of a row, each "out=in" renamed, or "key" as it is. */
    private static Map<String, Object> pick(Map<String, ?> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) {
            int eq = key.indexOf('=');
            out.put(eq < 0 ? key : key.substring(0, eq), row.get(eq < 0 ? key : key.substring(eq + 1)));
        }
        return out;
    }

    /** The record of a POST: the app sends "=[<json>]" as a form body. */
    private static Map<String, String> post(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        return fields(JsonParser.parseString(text.substring(text.indexOf('=') + 1))
                .getAsJsonArray().get(0).getAsJsonObject());
    }

    private static Map<String, String> fields(JsonObject object) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : object.keySet()) {
            JsonElement value = object.get(key);
            fields.put(key, value.isJsonNull() ? null : value.getAsString());
        }
        return fields;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
