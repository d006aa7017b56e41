/*
 * STAND-IN for the N1470 board: a plain stand-in for the device, not the device. It plays one crate
 * with N1470 boards on its LocalBus and speaks their ASCII protocol (../shared/n1470-protocol.md)
 * over TCP, on N1470Module.PORT. A pty made by socat joins it to the USB path.
 *
 *   java stubs/N1470StandIn.java [--host 127.0.0.1] [--channels 4] [--no-imon-range] [--local] [address ...]
 *
 * The boards answer at the given LocalBus addresses (default 0) and stay silent at the others. Each
 * channel keeps its settings and, while on, moves VMon towards VSet at the ramp rates. Every SET it
 * is sent is printed on standard output.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves each accepted TCP connection on its own thread, reading lines and passing each one to the
 * synchronized answer method, so every connection shares one map of boards and their channels. A
 * command is split at commas into KEY:VALUE fields. A missing or unreadable BD, or an address with
 * no board, gets no reply at all; any other fault gets a #BD line that names the failing field
 * with ERR. A channel's VMon advances only when a command names a CH, by ramp rate times the time
 * since that channel was last updated, so unaddressed channels do not move.
 */
public class N1470StandIn
{
    static final int PORT = 1470; // N1470Module.PORT

    static int channels = 4;
    static boolean imonRange = true, local = false;
    static final Map<Integer, Board> boards = new HashMap<>();

    static class Channel
    {
        double vset = 0, iset = 100, maxv = 8000, rup = 50, rdw = 50, trip = 10, vmon = 0;
        boolean on = false, kill = false, high = true;
        long time = System.nanoTime();

        /** Moves VMon towards its target at the ramp rate for the time gone since the last look. */
        void update()
        {
            long now = System.nanoTime();
            double seconds = (now - time) / 1e9, target = on ? vset : 0;
            time = now;
            if (!on && kill) vmon = 0;
            else if (vmon < target) vmon = Math.min(target, vmon + rup * seconds);
            else vmon = Math.max(target, vmon - rdw * seconds);
        }

        int status()
        {
            return (on ? 1 : 0) | (on && vmon < vset ? 2 : 0) | (vmon > (on ? vset : 0) ? 4 : 0) | (kill && !on ? 1 << 11 : 0);
        }
    }

    static class Board
    {
        String interlock = "CLOSED";
        Channel[] channel = new Channel[channels];

        Board()
        {
            for (int i = 0; i < channels; i++) channel[i] = new Channel();
        }
    }

    public static void main(String[] args) throws Exception
    {
        String host = "127.0.0.1";
        for (int i = 0; i < args.length; i++)
        {
            switch (args[i])
            {
                case "--host": host = args[++i]; break;
                case "--channels": channels = Integer.parseInt(args[++i]); break;
                case "--no-imon-range": imonRange = false; break;
                case "--local": local = true; break;
                default: boards.put(Integer.parseInt(args[i]), null);
            }
        }
        if (boards.isEmpty()) boards.put(0, null);
        boards.replaceAll((address, board) -> new Board());
        ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getByName(host));
        System.out.println("N1470 stand-in listening on " + host + ":" + PORT + ", boards " + boards.keySet());
        while (true)
        {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket)
    {
        try (socket)
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            for (String line; (line = in.readLine()) != null; )
            {
                String answer = answer(line.trim());
                if (answer != null) out.write((answer + "\r\n").getBytes(StandardCharsets.US_ASCII));
            }
        }
        catch (Exception e) {}
    }

    /** The answer line to one command, or null where no board is at its address. */
    static synchronized String answer(String line)
    {
        Map<String, String> field = new HashMap<>();
        for (String part : line.replaceFirst("^\\$", "").split(","))
        {
            int colon = part.indexOf(':');
            if (colon < 0) field.put("", part);
            else field.put(part.substring(0, colon), part.substring(colon + 1));
        }
        Board board;
        try
        {
            board = boards.get(Integer.parseInt(field.get("BD")));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        if (board == null) return null;
        String head = "#BD:" + field.get("BD") + ",";
        if (!line.startsWith("$") || field.containsKey("") || !field.containsKey("PAR")) return head + "CMD:ERR";
        String command = field.get("CMD"), parameter = field.get("PAR"), value = field.get("VAL");
        if ("SET".equals(command)) System.out.println("SET " + line);
        List<Channel> chosen = new ArrayList<>();
        if (field.containsKey("CH"))
        {
            int c;
            try
            {
                c = Integer.parseInt(field.get("CH"));
            }
            catch (NumberFormatException e)
            {
                return head + "CMD:ERR";
            }
            if (c < 0 || c > 4 || (c < 4 && c >= channels)) return head + "CH:ERR";
            for (int i = 0; i < channels; i++) if (c == 4 || c == i) chosen.add(board.channel[i]);
            for (Channel channel : chosen) channel.update();
        }
        try
        {
            if ("MON".equals(command))
            {
                String result = chosen.isEmpty() ? boardValue(board, parameter) : channelValues(chosen, parameter);
                return result == null ? head + "PAR:ERR" : head + "CMD:OK,VAL:" + result;
            }
            if (!"SET".equals(command)) return head + "CMD:ERR";
            if (local) return head + "LOC:ERR";
            String result = chosen.isEmpty() ? setBoard(board, parameter, value) : setChannels(chosen, parameter, value);
            return result == null ? head + "CMD:OK" : head + result;
        }
        catch (NumberFormatException e)
        {
            return head + "VAL:ERR";
        }
    }

    static String boardValue(Board board, String parameter)
    {
        switch (parameter)
        {
            case "BDNAME": return "N1470";
            case "BDNCH": return String.valueOf(channels);
            case "BDFREL": return "1.10";
            case "BDILKM": return board.interlock;
            case "BDCTR": return local ? "LOCAL" : "REMOTE";
            case "BDTERM": return "ON";
            case "BDALARM": return "0";
            default: return null;
        }
    }

    static String channelValues(List<Channel> chosen, String parameter)
    {
        List<String> values = new ArrayList<>();
        for (Channel c : chosen)
        {
            String value;
            switch (parameter)
            {
                case "VSET": value = format(c.vset, 1); break;
                case "ISET": value = format(c.iset, 2); break;
                case "MAXV": value = format(c.maxv, 0); break;
                case "RUP": value = format(c.rup, 0); break;
                case "RDW": value = format(c.rdw, 0); break;
                case "TRIP": value = format(c.trip, 1); break;
                // a 10 MOhm load: 1 uA for every 10 V
                case "VMON": value = format(c.vmon, 1); break;
                case "IMON": value = format(c.vmon / 10, c.high ? 2 : 3); break;
                case "PDWN": value = c.kill ? "KILL" : "RAMP"; break;
                // Every channel reports positive polarity here, whereas a real board reports the
                // polarity of each fitted channel.
                case "POL": value = "+"; break;
                case "STAT": value = String.valueOf(c.status()); break;
                case "IMRANGE": value = imonRange ? (c.high ? "HIGH" : "LOW") : null; break;
                case "VDEC": case "TRIPDEC": value = "1"; break;
                case "ISDEC": value = "2"; break;
                case "IMDEC": value = c.high ? "2" : "3"; break;
                case "MVDEC": case "RUPDEC": case "RDWDEC": value = "0"; break;
                default: value = null;
            }
            if (value == null) return null;
            values.add(value);
        }
        return String.join(";", values);
    }

    static String format(double value, int digits)
    {
        return String.format(Locale.ROOT, "%0" + (digits == 0 ? 4 : 5 + digits) + "." + digits + "f", value);
    }

    /** Sets a board parameter; null when done, else the error answer. */
    static String setBoard(Board board, String parameter, String value)
    {
        if (!"BDILKM".equals(parameter)) return "PAR:ERR";
        if (!"OPEN".equals(value) && !"CLOSED".equals(value)) return "VAL:ERR";
        board.interlock = value;
        return null;
    }

    /** Sets a channel parameter on the chosen channels; null when done, else the error answer. */
    static String setChannels(List<Channel> chosen, String parameter, String value)
    {
        if (parameter.equals("ON") || parameter.equals("OFF"))
        {
            for (Channel c : chosen) c.on = parameter.equals("ON");
            return null;
        }
        if (value == null) return "CMD:ERR";
        if (parameter.equals("PDWN") || parameter.equals("IMRANGE"))
        {
            boolean pdwn = parameter.equals("PDWN");
            if (!pdwn && !imonRange) return "PAR:ERR";
            if (!(pdwn ? value.matches("RAMP|KILL") : value.matches("HIGH|LOW"))) return "VAL:ERR";
            for (Channel c : chosen)
                if (pdwn) c.kill = value.equals("KILL");
                else c.high = value.equals("HIGH");
            return null;
        }
        double v = Double.parseDouble(value);
        double[] range;
        switch (parameter)
        {
            case "VSET": range = new double[] {0, 8000}; break;
            case "ISET": range = new double[] {0, 3000}; break;
            case "MAXV": range = new double[] {0, 8100}; break;
            case "RUP": case "RDW": range = new double[] {1, 500}; break;
            case "TRIP": range = new double[] {0, 1000}; break;
            default: return "PAR:ERR";
        }
        if (v < range[0] || v > range[1]) return "VAL:ERR";
        for (Channel c : chosen)
            switch (parameter)
            {
                case "VSET": c.vset = v; break;
                case "ISET": c.iset = v; break;
                case "MAXV": c.maxv = v; break;
                case "RUP": c.rup = v; break;
                case "RDW": c.rdw = v; break;
                default: c.trip = v;
            }
        return null;
    }
}
