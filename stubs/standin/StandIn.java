// Stand-in for the railway enquiry servers the app calls: api.indianrails.in, api.confirmtkt.com,
// enquiry.indianrail.gov.in, runningstatus.in, www.indianrail.gov.in, the .example hosts named in
// the code and the "more apps" cross-promotion service (apps.example). One JDK HttpServer on
// loopback port 80 and one HttpsServer on 443 (certificate made at build time by build/prepare.py)
// answer every request by its path, whatever the host, each answer computed from the request and
// the data in data.txt, in the format the app's parsing code reads. The JVM that runs the app is
// pointed at this machine with -Djdk.net.hosts.file (target/hosts) and trusts the certificate
// through -Djavax.net.ssl.trustStore (see pom.xml).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn implements HttpHandler {

    /** JVM-wide mark (a system property, so it holds across class loaders) that the server runs. */
    private static final String RUNNING = "standin.running";

    private final Data data;

    /** The stand-in's own clock zone: the machine's when it starts (a device may be set to another). */
    private final ZoneId zone = ZoneId.systemDefault();

    private StandIn(Data data) {
        this.data = data;
    }

    /**
     * Starts the stand-in server unless it already runs in this JVM (or the ports are taken by one
     * already running). Data: -Dstandin.data or stubs/standin/data.txt; keystore: -Dstandin.keystore
     * or target/standin.p12 (password -Dstandin.keystore.password, default "standin").
     */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) return;
        String base = System.getProperty("user.dir");
        try {
            Data data = Data.load(new File(System.getProperty("standin.data", base + "/stubs/standin/data.txt")));
            StandIn handler = new StandIn(data);
            InetAddress loopback = InetAddress.getLoopbackAddress();
            final HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            } catch (BindException e) {
                System.setProperty(RUNNING, "elsewhere");
                return;
            }
            final HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            char[] password = System.getProperty("standin.keystore.password", "standin").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("standin.keystore", base + "/target/standin.p12"));
            try {
                keys.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            ThreadFactory daemons = new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "standin");
                    t.setDaemon(true);
                    return t;
                }
            };
            ExecutorService pool = Executors.newCachedThreadPool(daemons);
            http.createContext("/", handler);
            https.createContext("/", handler);
            http.setExecutor(pool);
            https.setExecutor(pool);
            // Started from a daemon thread, so the servers' own threads are daemons too and
            // don't keep the JVM alive after the tests.
            Thread starter = daemons.newThread(new Runnable() {
                public void run() {
                    http.start();
                    https.start();
                }
            });
            starter.start();
            starter.join();
            System.setProperty(RUNNING, "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    // ------------------------------------------------------------------ dispatch

    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) path = path.substring(4);
            String[] answer;
            if (path.equals("/findtrains")) answer = findTrains(p.get("fromStation"), p.get("toStation"));
            else if (path.equals("/newtrainschedule")) answer = schedule(p.get("trainNum"));
            else if (path.equals("/fare")) answer = fare(p);
            else if (path.equals("/seat")) answer = seat(p);
            else if (path.equals("/livestation")) answer = liveStation(p.get("station"));
            else if (path.equals("/coachposition")) answer = coachPosition(p.get("trainNum"));
            else if (path.startsWith("/trains/") && path.endsWith("/availability"))
                answer = availability(path.substring(8, path.length() - 13), p);
            else if (path.startsWith("/pnr/status/")) answer = pnr(path.substring(12));
            else if (path.equals("/mntes/q")) answer = exceptions(p);
            else if (path.startsWith("/status/")) answer = runningStatus(path.substring(8));
            else if (path.equals("/cgi_bin/inet_trnnum_cgi.cgi")) answer = trainsByName(p.get("lccp_trnname"));
            else if (path.startsWith("/moreapps/")) answer = moreApps(path.substring(10));
            else answer = new String[]{"404", "text/plain", "Not Found"};
            byte[] body = answer[2].getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", answer[1] + "; charset=utf-8");
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query string and form body parameters, decoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        addParams(p, ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        byte[] body = in.readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            addParams(p, new String(body, StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void addParams(Map<String, String> p, String raw) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                p.put(k, v);
            }
        }
    }

    private static String[] json(String body) { return new String[]{"200", "application/json", body}; }
    private static String[] json(int status, String body) { return new String[]{String.valueOf(status), "application/json", body}; }
    private static String[] html(String body) { return new String[]{"200", "text/html", body}; }
    private static String[] notFound(String what) { return json(404, obj("error", what)); }

    // ------------------------------------------------------------------ api.indianrails.in (+ .example)

    /** GET /findtrains?fromStation&toStation: the trains that stop at both, in that order. */
    private String[] findTrains(String from, String to) {
        String src = Data.codeOf(from), dst = Data.codeOf(to);
        List<Data.Train> found = between(src, dst);
        List<String> rows = new ArrayList<String>();
        for (Data.Train t : found) {
            int i = t.indexOf(src), j = t.indexOf(dst);
            Data.Stop a = t.stops.get(i), b = t.stops.get(j);
            int minutes = b.absArr() - a.absDep(), km = b.km - a.km;
            StringBuilder classes = new StringBuilder();
            for (String c : Data.CLASS_ORDER) classes.append(t.classes.contains(c) ? '1' : '0');
            List<String> fares = new ArrayList<String>();
            for (String c : Data.FARE_ORDER) {
                fares.add(t.classes.contains(c) ? String.valueOf(Data.fare(t, c, km, "GN", null)[10]) : "0");
            }
            rows.add(obj("trainNumber", t.number, "trainName", t.name,
                    "departureTime", Data.hhmm(a.dep), "arrivalTime", Data.hhmm(b.arr),
                    "duration", Data.duration(minutes),
                    "originStation", label(a.station), "destinationStation", label(b.station),
                    "daysOfWeek", t.daysAt(i), "classes", classes.toString(),
                    "distance", String.valueOf(km), "trainType", t.type,
                    "avgSpeed", String.valueOf(Math.round(km * 60.0 / minutes)),
                    "pantry", t.pantry ? "1" : "0", "fares", raw(strings(fares))));
        }
        return json(obj("trainData", raw(array(rows))));
    }

    /** Trains stopping at src and later at dst, by departure time from src. */
    private List<Data.Train> between(final String src, String dst) {
        List<Data.Train> found = new ArrayList<Data.Train>();
        for (Data.Train t : data.trains.values()) {
            int i = t.indexOf(src), j = t.indexOf(dst);
            if (i >= 0 && j > i) found.add(t);
        }
        Collections.sort(found, new Comparator<Data.Train>() {
            public int compare(Data.Train x, Data.Train y) {
                return x.stops.get(x.indexOf(src)).dep - y.stops.get(y.indexOf(src)).dep;
            }
        });
        return found;
    }

    /** GET /newtrainschedule?trainNum: days of running and the stops. */
    private String[] schedule(String number) {
        Data.Train t = data.train(number);
        if (t == null) return notFound("Train " + number + " not found");
        List<String> stops = new ArrayList<String>();
        for (int i = 0; i < t.stops.size(); i++) {
            Data.Stop s = t.stops.get(i);
            stops.add(obj("stationName", label(s.station),
                    "arrivalTime", i == 0 ? "Source" : Data.hhmm(s.arr),
                    "departureTime", i == t.stops.size() - 1 ? "Destination" : Data.hhmm(s.dep),
                    "distance", String.valueOf(s.km), "avgDelay", delayAt(t, i) + " min",
                    "platform", s.platform, "day", String.valueOf(s.day)));
        }
        return json(obj("trainNumber", t.number, "trainName", t.name,
                "daysRunning", "Runs On: " + runDays(t.daysAt(0)), "scheduleData", raw(array(stops))));
    }

    /**
     * GET /fare?trainNo&dt&sourceStation&destinationStation&class&quota; trainNo may be "12951" or
     * "12951 - Name", stations a code or "Name - CODE". Unknown train: empty lists.
     */
    private String[] fare(Map<String, String> p) {
        String number = p.containsKey("trainNo") ? p.get("trainNo").split("-")[0].trim() : "";
        Data.Train t = data.train(number);
        if (t == null) return json(obj("clusterStation", raw("[]"), "fareDetail", raw("[]")));
        String src = Data.codeOf(p.get("sourceStation")), dst = Data.codeOf(p.get("destinationStation"));
        String cls = String.valueOf(p.get("class")).trim(), quota = String.valueOf(p.get("quota")).trim();
        int i = t.indexOf(src), j = t.indexOf(dst);
        if (i < 0 || j <= i) {
            return json(obj("error", "Train " + t.number + " does not run from " + src + " to " + dst + " - E102"));
        }
        if (!t.classes.contains(cls)) {
            return json(obj("error", "Class " + cls + " is not available in train " + t.number + " - E101"));
        }
        String dt = String.valueOf(p.get("dt"));
        int[] f = Data.fare(t, cls, t.stops.get(j).km - t.stops.get(i).km, quota, Data.date(dt));
        List<String> rows = new ArrayList<String>();
        for (int k = 0; k < f.length; k++) rows.add(obj("fareType", Data.FARE_TYPES[k], "fare", String.valueOf(f[k])));
        String cluster = obj("trainNo", t.number, "trainName", t.name, "dt", dt,
                "sourceStation", label(t.stops.get(i).station), "destinationStation", label(t.stops.get(j).station),
                "quota", quota);
        return json(obj("clusterStation", raw("[" + cluster + "]"), "fareDetail", raw(array(rows))));
    }

    /** GET /seat?trainNo&dt&sourceStation&destinationStation&class&quota: six running days from dt. */
    private String[] seat(Map<String, String> p) {
        Data.Train t = data.train(p.get("trainNo"));
        String src = Data.codeOf(p.get("sourceStation")), dst = Data.codeOf(p.get("destinationStation"));
        String cls = String.valueOf(p.get("class")).trim(), quota = String.valueOf(p.get("quota")).trim();
        LocalDate dt = Data.date(String.valueOf(p.get("dt")));
        if (t == null) return json(obj("errorMessage", "Train " + p.get("trainNo") + " not found"));
        int i = t.indexOf(src), j = t.indexOf(dst);
        if (i < 0 || j <= i) return json(obj("errorMessage", "Train " + t.number + " does not run from " + src + " to " + dst));
        if (!t.classes.contains(cls)) return json(obj("errorMessage", "Class " + cls + " is not available in train " + t.number));
        if (dt == null) return json(obj("errorMessage", "Invalid date " + p.get("dt")));
        List<String> days = new ArrayList<String>();
        LocalDate d = t.nextDateAt(i, dt);
        for (int k = 0; k < 6; k++) {
            days.add(obj("date", d.format(Data.DMY), "status", Data.seatStatus(t, cls, quota, d)));
            d = t.nextDateAt(i, d.plusDays(1));
        }
        String cluster = obj("trainNo", t.number, "dt", dt.format(Data.DMY),
                "sourceStation", label(t.stops.get(i).station), "destinationStation", label(t.stops.get(j).station));
        return json(obj("clusterStation", raw("[" + cluster + "]"), "seatAvailability", raw(array(days))));
    }

    /** GET /livestation?station: today's trains at the station. */
    private String[] liveStation(String code) {
        Data.Station st = data.station(code);
        if (st == null) return notFound("Station " + code + " not found");
        final LocalDate today = LocalDate.now();
        List<Object[]> calls = new ArrayList<Object[]>();
        for (Data.Train t : data.trains.values()) {
            int i = t.indexOf(st.code);
            if (i >= 0 && t.passesOn(i, today)) {
                Data.Stop s = t.stops.get(i);
                calls.add(new Object[]{t, i, s.arr >= 0 ? s.arr : s.dep});
            }
        }
        Collections.sort(calls, new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) { return (Integer) x[2] - (Integer) y[2]; }
        });
        List<String> rows = new ArrayList<String>();
        for (Object[] c : calls) {
            Data.Train t = (Data.Train) c[0];
            int i = (Integer) c[1], sched = (Integer) c[2], delay = delayAt(t, i);
            rows.add(obj("trainNumber", t.number + " " + t.name, "scheduledTime", Data.hhmm(sched),
                    "delay", delay == 0 ? "On Time" : delay + " min", "estimatedTime", Data.hhmm(sched + delay),
                    "platformNo", t.stops.get(i).platform));
        }
        return json(obj("titleString", "Trains at " + label(st) + " on " + today.format(Data.DMMMY),
                "scheduleData", raw(array(rows))));
    }

    /** GET /coachposition?trainNum: the coach order from the engine (for CoachLocator). */
    private String[] coachPosition(String number) {
        Data.Train t = data.train(number);
        if (t == null) return notFound("Train " + number + " not found");
        return json(obj("trainNumber", t.number, "trainName", t.name, "coachPosition", raw(strings(t.coaches))));
    }

    // ------------------------------------------------------------------ api.confirmtkt.com

    /**
     * GET /api/trains/{no}/availability?source&destination&doj&travelclass&quota. Unknown train:
     * 404; a journey that can't be booked (no such stop, class, running day, or not open): 400.
     */
    private String[] availability(String number, Map<String, String> p) {
        Data.Train t = data.train(number);
        if (t == null) return notFound("Train " + number + " not found");
        String cls = String.valueOf(p.get("travelclass")).trim(), quota = String.valueOf(p.get("quota")).trim();
        int i = t.indexOf(Data.codeOf(p.get("source"))), j = t.indexOf(Data.codeOf(p.get("destination")));
        LocalDate doj = Data.date(String.valueOf(p.get("doj")));
        if (i < 0 || j <= i || !t.classes.contains(cls) || doj == null || !t.passesOn(i, doj)) {
            return json(400, obj("error", "Train " + t.number + " has no " + cls + " journey on " + p.get("doj")));
        }
        String status = Data.seatStatus(t, cls, quota, doj);
        String confirm, prediction;
        if (status.startsWith("AVAILABLE")) {
            confirm = "Confirm";
            prediction = "100%";
        } else if (status.startsWith("RAC")) {
            confirm = "Probable";
            prediction = "90%";
        } else if (status.contains("WL")) {
            int wl = Integer.parseInt(status.substring(4, status.indexOf('/')));
            int chance = Math.max(3, 90 - 3 * wl);
            confirm = chance >= 60 ? "Probable" : "No Chance";
            prediction = chance + "%";
        } else {
            return json(400, obj("error", status));
        }
        return json(obj("ConfirmTktStatus", confirm, "CurrentStatus", status, "Prediction", prediction,
                "TravelClass", cls));
    }

    /** GET /api/pnr/status/{pnr}. Unknown PNR: an object without PassengerStatus. */
    private String[] pnr(String number) {
        Data.Pnr r = data.pnrs.get(number.trim());
        if (r == null) return json(obj("Error", "PNR " + number + " is not valid or has been flushed"));
        Data.Train t = data.train(r.train);
        int i = t.indexOf(r.from);
        LocalDate doj = t.nextDateAt(i, LocalDate.now().plusDays(r.offset));
        LocalDateTime chart = Data.at(t.startFor(i, doj), t.stops.get(i).absDep() - 240, 0);
        boolean prepared = !LocalDateTime.now().isBefore(chart);
        List<String> pax = new ArrayList<String>();
        for (int k = 0; k < r.passengers.size(); k++) {
            Data.Passenger ps = r.passengers.get(k);
            String[] parts = ps.current.split("/");
            int pos = parts.length > 1 ? t.coaches.indexOf(parts[1]) : -1;
            pax.add(obj("Number", String.valueOf(k + 1), "BookingStatus", ps.booking, "CurrentStatus", ps.current,
                    "CoachPosition", pos < 0 ? "-" : String.valueOf(pos)));
        }
        Data.Station from = data.station(r.from), to = data.station(r.to);
        return json(obj("Pnr", r.pnr, "TrainNo", t.number, "TrainName", t.name, "Doj", doj.format(Data.DMY),
                "Class", r.cls, "BoardingPoint", from.code, "BoardingStationName", from.name,
                "ReservationUpto", to.code, "ReservationUptoName", to.name, "ChartPrepared", prepared,
                "PassengerStatus", raw(array(pax))));
    }

    // ------------------------------------------------------------------ enquiry.indianrail.gov.in

    /**
     * POST /mntes/q?opt=MainMenu&subOpt=excep&excpType=EC|ED|ER and ?opt=ExcpTrains&subOpt=show
     * (partially cancelled): the exception table of the day asked (form excpDate, else today; a date
     * not in English dd-MMM-yyyy is a bad request).
     * The exceptions of data.txt are today's; another day asked has none.
     */
    private String[] exceptions(Map<String, String> p) {
        String type = "ExcpTrains".equals(p.get("opt")) ? "EPC" : String.valueOf(p.get("excpType"));
        LocalDate today = LocalDate.now(zone), day = today;
        try {
            if (p.get("excpDate") != null) day = LocalDate.parse(p.get("excpDate"), Data.DMMMY);
        } catch (Exception e) {
            // not a dd-MMM-yyyy date in English: the server cannot read the day asked
            return new String[]{"400", "text/plain", "Bad Request"};
        }
        String what = type.equals("EC") ? "Fully Cancelled Trains" : type.equals("EPC") ? "Partially Cancelled Trains"
                : type.equals("ED") ? "Diverted Trains" : type.equals("ER") ? "Rescheduled Trains" : null;
        if (what == null) return new String[]{"404", "text/plain", "Not Found"};
        StringBuilder sb = new StringBuilder("<html><body><table class=\"table table-bordered table-condensed table-striped\">\n");
        sb.append("<tr><th colspan=\"5\">").append(what).append(" on ").append(day.format(Data.DMMMY)).append("</th></tr>\n");
        if (type.equals("EC")) sb.append("<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Status</th></tr>\n");
        if (type.equals("EPC")) sb.append("<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Cancelled Between</th></tr>\n<tr><th></th><th></th><th></th><th>From / To</th></tr>\n");
        if (type.equals("ED")) sb.append("<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Diverted Between</th></tr>\n<tr><th></th><th></th><th></th><th>From / To</th></tr>\n");
        if (type.equals("ER")) sb.append("<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Rescheduled To</th><th>Delay</th></tr>\n");
        for (Data.Exception_ e : data.exceptions) {
            if (!e.type.equals(type) || !day.equals(today)) continue;
            Data.Train t = data.train(e.train);
            LocalDate start = t.nextDateAt(0, day);
            String route = t.first().station.code + "-" + t.last().station.code;
            String name = esc(t.name.toUpperCase(Locale.US));
            String startText = esc(start.format(Data.DMMMY) + " " + Data.hhmm(t.first().dep));
            sb.append("<tr><td>");
            if (type.equals("EC")) {
                sb.append("<span>").append(t.number).append("</span> <a href=\"#\">").append(name).append("</a> ")
                        .append("<font>").append(esc(typeName(t.type))).append("</font> <font>Runs On: ")
                        .append(runDays(t.daysAt(0))).append("</font> <font>").append(route).append("</font>");
                sb.append("</td><td>").append(esc(typeName(t.type))).append("</td><td>").append(startText)
                        .append("</td><td>Cancelled</td>");
            } else if (type.equals("EPC")) {
                sb.append("<span>").append(t.number).append("</span> <a href=\"#\">").append(name).append("</a> ")
                        .append("<font>").append(route).append("</font>");
                sb.append("</td><td>").append(esc(typeName(t.type))).append("</td><td>").append(startText)
                        .append("</td><td><span>").append(esc(stationTag(e.from))).append("</span> <span>")
                        .append(esc(stationTag(e.to))).append("</span></td>");
            } else if (type.equals("ED")) {
                sb.append("<span>").append(t.number).append(" [").append(name).append("]</span> ")
                        .append("<font>").append(esc(typeName(t.type))).append("</font> <font>").append(route).append("</font>");
                sb.append("</td><td>").append(esc(typeName(t.type))).append("</td><td>").append(startText)
                        .append("</td><td><font>").append(esc(data.station(e.from).name.toUpperCase(Locale.US)))
                        .append("</font> <span>").append(e.from).append("</span> <font>")
                        .append(esc(data.station(e.to).name.toUpperCase(Locale.US))).append("</font> <span>")
                        .append(e.to).append("</span></td>");
            } else {
                LocalDateTime from = Data.at(start, t.first().dep, 0);
                LocalDateTime to = from.plusMinutes(e.minutes);
                sb.append("<span>").append(t.number).append("</span> <a href=\"#\">").append(name).append("</a> ")
                        .append("<font>").append(route).append("</font>");
                sb.append("</td><td>").append(esc(typeName(t.type))).append("</td><td>").append(startText)
                        .append("</td><td>").append(to.format(Data.DMMMY)).append(" ").append(to.format(Data.HM))
                        .append("</td><td>").append(Data.hhmm(e.minutes)).append("</td>");
            }
            sb.append("</tr>\n");
        }
        sb.append("</table></body></html>\n");
        return html(sb.toString());
    }

    // ------------------------------------------------------------------ runningstatus.in

    /** GET /status/{train}-{today|yesterday|tomorrow}: the run started that day, delay from the data. */
    private String[] runningStatus(String what) {
        int dash = what.lastIndexOf('-');
        Data.Train t = dash < 0 ? null : data.train(what.substring(0, dash));
        String when = dash < 0 ? "" : what.substring(dash + 1);
        int shift = when.equals("today") ? 0 : when.equals("yesterday") ? -1 : when.equals("tomorrow") ? 1 : 99;
        if (t == null || shift == 99) {
            return html("<html><body><div class=\"runningstatus-widget-content\">No train found for " + esc(what)
                    + ".</div></body></html>");
        }
        LocalDate start = LocalDate.now().plusDays(shift);
        LocalDateTime now = LocalDateTime.now();
        StringBuilder sb = new StringBuilder("<html><body>\n<div class=\"runningstatus-widget-title\"><h1>")
                .append(t.number).append(" ").append(esc(t.name)).append(" (").append(t.first().station.code)
                .append(" to ").append(t.last().station.code).append(") Running Status</h1></div>\n")
                .append("<div class=\"runningstatus-widget-content\">Start date ")
                .append(start.format(Data.DMMMY)).append("</div>\n");
        if (!t.runsOn(start)) {
            sb.append("<div class=\"runningstatus-widget-content\">Running status of ").append(t.number)
                    .append(" for ").append(start.format(Data.DMMMY)).append(". The train does not run on this day.</div>\n");
            return html(sb.append("</body></html>\n").toString());
        }
        StringBuilder rows = new StringBuilder();
        String message = "The train has not started yet; it leaves " + label(t.first().station) + " at "
                + Data.hhmm(t.first().dep) + ".";
        for (int i = 0; i < t.stops.size(); i++) {
            Data.Stop s = t.stops.get(i);
            int delay = delayAt(t, i);
            String eta = s.arr < 0 ? "-" : Data.hhmm(s.arr + delay), etd = s.dep < 0 ? "-" : Data.hhmm(s.dep + delay);
            boolean arrived = s.arr < 0 || !Data.at(start, s.absArr(), delay).isAfter(now);
            boolean departed = s.dep >= 0 && !Data.at(start, s.absDep(), delay).isAfter(now);
            String status;
            if (shift > 0) status = "Yet to start";
            else if (departed) status = "Departed";
            else if (arrived && s.arr >= 0) status = "Arrived";
            else status = s.arr < 0 ? "Yet to depart" : "Not yet arrived";
            String late = delay == 0 ? "on time" : delay + " min late";
            if (shift <= 0 && arrived && s.arr >= 0) message = (s.dep < 0 ? "Reached " : "Arrived at ")
                    + label(s.station) + " at " + eta + ", " + late + ".";
            if (shift <= 0 && departed) message = "Departed from " + label(s.station) + " at " + etd + ", " + late + ".";
            String speed = "-";
            if (i > 0) {
                Data.Stop b = t.stops.get(i - 1);
                speed = Math.round((s.km - b.km) * 60.0 / (s.absArr() - b.absDep())) + " km/h";
            }
            rows.append("<tr><td>").append(esc(label(s.station))).append("</td><td>").append(s.platform)
                    .append("</td><td>").append(Data.hhmm(s.arr)).append("</td><td>").append(Data.hhmm(s.dep))
                    .append("</td><td>").append(shift > 0 ? "Waiting for Update" : "E.T.A.: " + eta + " / E.T.D.: " + etd)
                    .append("</td><td>").append(speed).append("</td><td>").append(status).append("</td></tr>\n");
        }
        sb.append("<div class=\"runningstatus-widget-content\">Running status of ").append(t.number).append(" for ")
                .append(start.format(Data.DMMMY)).append(". ").append(esc(message)).append("</div>\n")
                .append("<table class=\"table table-striped table-bordered\">\n<thead><tr><th>Station</th><th>PF</th>")
                .append("<th>Sch. Arr.</th><th>Sch. Dep.</th><th>Expected</th><th>Speed</th><th>Status</th></tr></thead>\n<tbody>\n")
                .append(rows).append("</tbody></table>\n</body></html>\n");
        return html(sb.toString());
    }

    // ------------------------------------------------------------------ www.indianrail.gov.in

    /** POST /cgi_bin/inet_trnnum_cgi.cgi, lccp_trnname: trains whose name or number matches. */
    private String[] trainsByName(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
        String number = q.contains("-") ? q.substring(q.lastIndexOf('-') + 1).trim() : q;
        String name = q.contains("-") ? q.substring(0, q.lastIndexOf('-')).trim() : q;
        StringBuilder sb = new StringBuilder("<html><body><table class=\"table_border_both\">\n")
                .append("<tr><td colspan=\"6\">Trains matching ").append(esc(query == null ? "" : query)).append("</td></tr>\n")
                .append("<tr><td>Train No.</td><td>Train Name</td><td>Source</td><td>Code</td><td>Destination</td><td>Code</td></tr>\n");
        boolean byNumber = data.train(number) != null; // a known number picks that train alone
        for (Data.Train t : data.trains.values()) {
            String n = t.name.toLowerCase(Locale.US);
            boolean named = !name.isEmpty() && (n.contains(name) || name.contains(n));
            if (byNumber ? !t.number.equals(number) : !named) continue;
            sb.append("<tr><td>").append(t.number).append("</td><td>").append(esc(t.name.toUpperCase(Locale.US)))
                    .append("</td><td>").append(esc(t.first().station.name.toUpperCase(Locale.US))).append("</td><td>")
                    .append(t.first().station.code).append("</td><td>").append(esc(t.last().station.name.toUpperCase(Locale.US)))
                    .append("</td><td>").append(t.last().station.code).append("</td></tr>\n");
        }
        return html(sb.append("</table></body></html>\n").toString());
    }

    // ------------------------------------------------------------------ more apps (apps.example)

    /** GET /moreapps/{method}/{appId}: the apps of data.txt other than the asking one. */
    private String[] moreApps(String rest) {
        String appId = rest.substring(rest.lastIndexOf('/') + 1);
        List<String> apps = new ArrayList<String>();
        for (Data.App a : data.apps) {
            if (!a.link.endsWith("=" + appId)) apps.add(obj("application_name", a.name, "application_link", a.link, "icon_link", a.icon));
        }
        return json(obj("status", true, "privacy_link", data.privacyLink, "ac_link", data.accountLink,
                "data", raw(array(apps))));
    }

    // ------------------------------------------------------------------ helpers

    /** Delay at stop i: grows with the distance run, to the train's delay at its end. */
    private static int delayAt(Data.Train t, int i) {
        return (int) Math.round(t.delay * (double) t.stops.get(i).km / t.last().km);
    }

    private static String label(Data.Station s) {
        return s.name + " (" + s.code + ")";
    }

    private String stationTag(String code) { // "PRAYAGRAJ JN [PRYJ" (the app adds the "]")
        return data.station(code).name.toUpperCase(Locale.US) + " [" + code;
    }

    private static String runDays(String days) {
        String[] names = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
        StringBuilder sb = new StringBuilder();
        for (int w = 0; w < 7; w++) {
            if (days.charAt(w) == '1') sb.append(sb.length() == 0 ? "" : " ").append(names[w]);
        }
        return sb.toString();
    }

    private static String typeName(String type) {
        return type.equals("RAJ") ? "Rajdhani" : type.equals("SHT") ? "Shatabdi" : type.equals("DRNT") ? "Duronto"
                : type.equals("SF") ? "Superfast" : "Mail/Express";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A raw piece of JSON for obj(). */
    private static final class Raw {
        final String json;
        Raw(String json) { this.json = json; }
    }

    private static Raw raw(String json) { return new Raw(json); }

    /** A JSON object of key/value pairs; strings are quoted, Raw, numbers and booleans are not. */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int k = 0; k < kv.length; k += 2) {
            if (k > 0) sb.append(',');
            sb.append(quote(String.valueOf(kv[k]))).append(':');
            Object v = kv[k + 1];
            if (v instanceof Raw) sb.append(((Raw) v).json);
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else sb.append(quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String array(List<String> jsonItems) {
        return "[" + String.join(",", jsonItems) + "]";
    }

    private static String strings(List<String> items) {
        List<String> quoted = new ArrayList<String>();
        for (String s : items) quoted.add(quote(s));
        return array(quoted);
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
