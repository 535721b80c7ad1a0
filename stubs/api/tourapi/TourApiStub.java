// Stand-in for the tour web API, which can't be reached from here: a small working server with the
// same methods and replies, over the sales in sales.json. Tests start it on 127.0.0.1.
package tourapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TourApiStub {
    private static final DateTimeFormatter ARGUMENT_DATE = DateTimeFormatter.ofPattern("M-d-yyyy");
    private static final DateTimeFormatter SHOWN_DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private final JsonObject data;
    private final HttpServer server;

    /** Starts the stub on the port given (default 8080; 0 takes a free one) and prints it. */
    public static void main(String[] args) throws IOException {
        TourApiStub stub = new TourApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tour API stub on http://127.0.0.1:" + stub.port() + "/");
    }

    public TourApiStub(int port) throws IOException {
        try (Reader reader = new InputStreamReader(TourApiStub.class.getResourceAsStream("sales.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> args = arguments(exchange.getRequestURI().getRawQuery());
        int status = 200;
        JsonElement reply;
        if (authorization == null || authorization.replaceFirst("^Bearer", "").trim().isEmpty()) {
            status = 401;
            reply = message("No bearer");
        } else {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "GetTourSelectList":
                    reply = data.get("tours");
                    break;
                case "GetTourDetailForMobile":
                    reply = details(args);
                    break;
                case "GetMobileVoucher":
                    reply = voucher(find("TourVoucher", args.get("voucherNo")));
                    break;
                case "SetVoucherPassport":
                    reply = update(find("TourVoucher", args.get("voucherNo")), "Passport", args.get("passport"));
                    break;
                case "SetMultiSaleNote":
                    reply = update(find("Id", args.get("multiSaleId")), "Note", args.get("note"));
                    break;
                default:
                    reply = null;
            }
            if (reply == null) {
                status = 404;
                reply = message("Not found");
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The guide's sales; every other empty argument means no bound. */
    private JsonArray details(Map<String, String> args) {
        JsonArray rows = new JsonArray();
        String stateIds = args.getOrDefault("stateIds", "");
        for (JsonElement element : data.getAsJsonArray("sales")) {
            JsonObject sale = element.getAsJsonObject();
            LocalDate tourDate = LocalDate.now().plusDays(sale.get("TourDay").getAsInt());
            LocalDate saleDate = LocalDate.now().plusDays(sale.get("SaleDay").getAsInt());
            String state = sale.get("StateId").getAsString();
            if (sale.get("GuideId").getAsString().equals(args.get("guideId"))
                    && within(tourDate, args.get("tourDateStart"), args.get("tourDateEnd"))
                    && within(saleDate, args.get("saleDateStart"), args.get("saleDateEnd"))
                    && matches(sale, "TourVoucher", args.get("voucherNo"))
                    && matches(sale, "TourId", args.get("tourId"))
                    && (stateIds.isEmpty() || Arrays.asList(stateIds.split(",")).contains(state))) {
                JsonObject row = sale.deepCopy();
                row.addProperty("TourDateStr", tourDate.format(SHOWN_DATE));
                row.addProperty("StateStr", data.getAsJsonObject("states").get(state).getAsString());
                for (String hidden : new String[]{"GuideId", "TourId", "TourDay", "SaleDay", "StateId", "Pin", "Passport", "MarketId", "AreaId"})
                    row.remove(hidden);
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean within(LocalDate date, String start, String end) {
        return (start == null || start.isEmpty() || !date.isBefore(LocalDate.parse(start, ARGUMENT_DATE)))
                && (end == null || end.isEmpty() || !date.isAfter(LocalDate.parse(end, ARGUMENT_DATE)));
    }

    private static boolean matches(JsonObject sale, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || sale.get(field).getAsString().equals(wanted);
    }

    private JsonObject find(String field, String value) {
        for (JsonElement element : data.getAsJsonArray("sales"))
            if (element.getAsJsonObject().get(field).getAsString().equals(value))
                return element.getAsJsonObject();
        return null;
    }

    private static JsonObject update(JsonObject sale, String field, String value) {
        if (sale == null)
            return null;
        sale.addProperty(field, value);
        return message(field + " saved");
    }

    /** The voucher's print lines as a Record: a JSON array of Key/Value objects, as a string. */
    private static JsonObject voucher(JsonObject sale) {
        if (sale == null)
            return null;
        JsonArray lines = new JsonArray();
        String[][] keys = {{"Voucher:", "TourVoucher"}, {"Tour:", "TourName"}, {"Hotel:", "HotelName"},
                {"Room:", "Room"}, {"Pax:", "Paxes"}, {"Pick-up:", "TourPickupTime"}, {"PinDummy:", "Pin"},
                {"PassportDummy:", "Passport"}, {"MarketIdDummy", "MarketId"}, {"AreaIdDummy", "AreaId"}};
        for (String[] key : keys) {
            JsonObject line = new JsonObject();
            line.addProperty("Key", key[0]);
            line.add("Value", sale.get(key[1]));
            lines.add(line);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Record", lines.toString());
        return reply;
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Message", text);
        return reply;
    }

    private static Map<String, String> arguments(String query) {
        Map<String, String> args = new HashMap<>();
        if (query != null)
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    args.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        return args;
    }
}
