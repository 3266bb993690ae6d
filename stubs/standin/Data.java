// Stand-in for the data behind the railway enquiry servers the app calls (api.indianrails.in,
// api.confirmtkt.com, enquiry.indianrail.gov.in, runningstatus.in, www.indianrail.gov.in and the
// .example hosts): stations, trains, stops, PNRs and the day's exceptions, read from data.txt,
// and the sums every answer of StandIn is computed with (dates, fares, seats, running status).
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Data {

    static class Station {
        String code, name;
    }

    static class Stop {
        Station station;
        int arr = -1, dep = -1; // minutes of the day, -1 at the origin / at the end
        int day, km;
        String platform;

        int absArr() { return arr < 0 ? -1 : (day - 1) * 1440 + arr; }
        int absDep() { return dep < 0 ? -1 : (day - 1) * 1440 + dep; }
    }

    static class Train {
        String number, name, type;
        boolean[] runs = new boolean[7]; // from the origin, Monday first
        List<String> classes = new ArrayList<String>();
        boolean pantry;
        int delay;
        List<String> coaches = new ArrayList<String>();
        List<Stop> stops = new ArrayList<Stop>();

        int indexOf(String code) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).station.code.equalsIgnoreCase(code)) return i;
            }
            return -1;
        }

        Stop first() { return stops.get(0); }
        Stop last() { return stops.get(stops.size() - 1); }

        // The train's start date (at its origin) for a train that is at stop i on the given date.
        LocalDate startFor(int i, LocalDate date) { return date.minusDays(stops.get(i).day - 1); }

        boolean runsOn(LocalDate start) { return runs[start.getDayOfWeek().getValue() - 1]; }

        boolean passesOn(int i, LocalDate date) { return runsOn(startFor(i, date)); }

        // Days of the week at stop i, Monday first, "1" = the train is there that day.
        String daysAt(int i) {
            StringBuilder sb = new StringBuilder();
            for (int w = 0; w < 7; w++) {
                int origin = ((w - (stops.get(i).day - 1)) % 7 + 7) % 7;
                sb.append(runs[origin] ? '1' : '0');
            }
            return sb.toString();
        }

        // First date on or after the given one on which the train is at stop i.
        LocalDate nextDateAt(int i, LocalDate from) {
            LocalDate d = from;
            while (!passesOn(i, d)) d = d.plusDays(1);
            return d;
        }

        int coachCount(String cls) {
            String letter = CLASS_LETTER.get(cls);
            int n = 0;
            for (String c : coaches) {
                if (letter != null && c.startsWith(letter) && c.length() > 1 && Character.isDigit(c.charAt(1))) n++;
            }
            return n;
        }
    }

    static class Passenger {
        String booking, current;
    }

    static class Pnr {
        String pnr, train, cls, from, to;
        int offset;
        List<Passenger> passengers = new ArrayList<Passenger>();
    }

    static class Exception_ {
        String type, train, from, to;
        int minutes;
    }

    static class App {
        String name, link, icon;
    }

    // Class codes in the order of the "classes" string of the train search (1A 2A 3A 3E CC SL FC 2S)
    static final String[] CLASS_ORDER = {"1A", "2A", "3A", "3E", "CC", "SL", "FC", "2S"};
    // ... and in the order of its "fares" array
    static final String[] FARE_ORDER = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"};
    static final Map<String, String> CLASS_LETTER = new LinkedHashMap<String, String>();
    static final Map<String, double[]> CLASS_RATES = new LinkedHashMap<String, double[]>();

    static {
        String[][] t = {
                // class, coach letter, seats a coach, fare a km, reservation, superfast, catering
                {"1A", "H", "24", "3.60", "60", "75", "350"},
                {"2A", "A", "48", "2.10", "50", "45", "300"},
                {"3A", "B", "64", "1.50", "40", "45", "280"},
                {"3E", "M", "80", "1.40", "40", "45", "280"},
                {"CC", "C", "78", "1.20", "40", "45", "180"},
                {"SL", "S", "72", "0.55", "20", "30", "150"},
                {"FC", "F", "30", "1.90", "50", "45", "150"},
                {"2S", "D", "108", "0.30", "15", "15", "50"}};
        for (String[] r : t) {
            CLASS_LETTER.put(r[0], r[1]);
            CLASS_RATES.put(r[0], new double[]{Double.parseDouble(r[2]), Double.parseDouble(r[3]),
                    Double.parseDouble(r[4]), Double.parseDouble(r[5]), Double.parseDouble(r[6])});
        }
    }

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DMMMY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    final Map<String, Train> trains = new LinkedHashMap<String, Train>();
    final Map<String, Pnr> pnrs = new LinkedHashMap<String, Pnr>();
    final List<Exception_> exceptions = new ArrayList<Exception_>();
    final List<App> apps = new ArrayList<App>();
    String privacyLink = "", accountLink = "";

    static Data load(File file) throws IOException {
        Data d = new Data();
        Train train = null;
        Pnr pnr = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "S":
                    Station s = new Station();
                    s.code = f[1]; s.name = f[2];
                    d.stations.put(s.code, s);
                    break;
                case "T":
                    train = new Train();
                    train.number = f[1]; train.name = f[2]; train.type = f[3];
                    for (int i = 0; i < 7; i++) train.runs[i] = f[4].charAt(i) == '1';
                    for (String c : f[5].split(" ")) train.classes.add(c);
                    train.pantry = f[6].equals("1");
                    train.delay = Integer.parseInt(f[7]);
                    d.trains.put(train.number, train);
                    break;
                case "C":
                    for (String c : f[1].split(" ")) train.coaches.add(c);
                    break;
                case "R":
                    Stop st = new Stop();
                    st.station = d.stations.get(f[1]);
                    st.arr = minutes(f[2]); st.dep = minutes(f[3]);
                    st.day = Integer.parseInt(f[4]); st.km = Integer.parseInt(f[5]);
                    st.platform = f[6];
                    train.stops.add(st);
                    break;
                case "P":
                    pnr = new Pnr();
                    pnr.pnr = f[1]; pnr.train = f[2]; pnr.offset = Integer.parseInt(f[3]);
                    pnr.cls = f[4]; pnr.from = f[5]; pnr.to = f[6];
                    d.pnrs.put(pnr.pnr, pnr);
                    break;
                case "X":
                    Passenger p = new Passenger();
                    p.booking = f[1]; p.current = f[2];
                    pnr.passengers.add(p);
                    break;
                case "E":
                    Exception_ e = new Exception_();
                    e.type = f[1]; e.train = f[2];
                    if (e.type.equals("ER")) e.minutes = Integer.parseInt(f[3]);
                    else if (f.length > 4) { e.from = f[3]; e.to = f[4]; }
                    d.exceptions.add(e);
                    break;
                case "A":
                    d.privacyLink = f[1]; d.accountLink = f[2];
                    break;
                case "M":
                    App a = new App();
                    a.name = f[1]; a.link = f[2]; a.icon = f[3];
                    d.apps.add(a);
                    break;
                default:
                    throw new IOException("Unknown line in " + file + ": " + line);
            }
        }
        return d;
    }

    static int minutes(String hhmm) {
        if (hhmm.isEmpty()) return -1;
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) {
        if (minutes < 0) return "-";
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
    }

    Train train(String number) {
        return number == null ? null : trains.get(number.trim());
    }

    Station station(String code) {
        return code == null ? null : stations.get(code.trim().toUpperCase(Locale.US));
    }

    // The code of a station text: "New Delhi - NDLS", "NDLS" or "New Delhi (NDLS)".
    static String codeOf(String text) {
        if (text == null) return "";
        String t = text.trim();
        if (t.endsWith(")") && t.contains("(")) return t.substring(t.lastIndexOf('(') + 1, t.length() - 1).trim();
        return t.substring(t.lastIndexOf('-') + 1).trim();
    }

    // A date "dd-MM-yyyy" or "d-M-yyyy"; null when it isn't one.
    static LocalDate date(String text) {
        try {
            String[] p = text.trim().split("-");
            return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (Exception e) {
            return null;
        }
    }

    static String duration(int minutes) { // "H.MM"
        return String.format(Locale.US, "%d.%02d", minutes / 60, minutes % 60);
    }

    // ---- fares ----

    static final String[] FARE_TYPES = {"Base Fare", "Reservation Charge", "Superfast Charge", "Fuel Amount",
            "Concession", "Tatkal Fare", "Service Charge", "Other Charge", "Catering Charge", "Dynamic Fare",
            "Total Fare", "GST"};

    // The twelve fare parts for a class over a distance; date may be null (no dynamic part).
    static int[] fare(Train t, String cls, int km, String quota, LocalDate date) {
        double[] r = CLASS_RATES.get(cls);
        int base = (int) Math.round(Math.max(km, 50) * r[1]);
        int reservation = (int) r[2];
        int superfast = t.type.equals("MEX") ? 0 : (int) r[3];
        boolean premium = t.type.equals("RAJ") || t.type.equals("SHT") || t.type.equals("DRNT");
        int concession = "SS".equals(quota) ? (int) Math.round(base * 0.4) : 0;
        int tatkal = "TQ".equals(quota) ? (int) Math.round(base * (cls.equals("2S") ? 0.1 : 0.3)) : 0;
        int catering = premium ? (int) r[4] : 0;
        long ahead = date == null ? 999 : date.toEpochDay() - LocalDate.now().toEpochDay();
        int dynamic = premium && ahead >= 0 && ahead <= 7 ? (int) Math.round(base * 0.1) : 0;
        boolean ac = !cls.equals("SL") && !cls.equals("2S");
        int taxable = base - concession + reservation + superfast + tatkal + dynamic;
        int gst = ac ? (int) Math.round(taxable * 0.05) : 0;
        int total = taxable + catering + gst;
        return new int[]{base, reservation, superfast, 0, concession, tatkal, 0, 0, catering, dynamic, total, gst};
    }

    // ---- seats ----

    // Seat status of a class and quota on a date: "AVAILABLE-0045", "RAC12", "GNWL20/WL13",
    // or a text saying why there is none; computed from the coaches and how far off the date is.
    static String seatStatus(Train t, String cls, String quota, LocalDate date) {
        long ahead = date.toEpochDay() - LocalDate.now().toEpochDay();
        if (ahead < 0) return "TRAIN DEPARTED";
        if (ahead > 120) return "BOOKING NOT OPEN";
        if ("TQ".equals(quota) && ahead > 1) return "TATKAL NOT OPEN";
        int capacity = t.coachCount(cls) * (int) CLASS_RATES.get(cls)[0];
        if ("TQ".equals(quota)) capacity = capacity * 15 / 100;
        else if ("LD".equals(quota)) capacity = 6;
        else if ("SS".equals(quota)) capacity = capacity * 5 / 100;
        else capacity = capacity * 80 / 100;
        int jitter = Math.abs((t.number + cls + quota + date).hashCode()) % 21 - 10;
        double demand = 0.35 + Math.exp(-ahead / 30.0) + jitter / 100.0;
        int booked = (int) Math.round(capacity * demand);
        if (booked < capacity) return String.format(Locale.US, "AVAILABLE-%04d", capacity - booked);
        int over = booked - capacity + 1;
        int rac = cls.equals("SL") || cls.equals("3A") || cls.equals("3E") || cls.equals("2A") ? capacity / 10 : 0;
        if (over <= rac) return "RAC" + over;
        int wl = over - rac;
        return ("TQ".equals(quota) ? "TQWL" : "GNWL") + wl + "/WL" + Math.max(1, wl * 2 / 3);
    }

    // ---- running ----

    // When the train, started on the given date, is at each stop, with its delay.
    static LocalDateTime at(LocalDate start, int absMinutes, int delay) {
        return start.atStartOfDay().plusMinutes(absMinutes + delay);
    }
}
