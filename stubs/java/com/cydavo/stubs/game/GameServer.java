package com.cydavo.stubs.game;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.AckCallback;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * STAND-IN for the K-line PK game server (the socket.io server at ApiUrls.gameBase), which cannot be
 * had. A plain socket.io server on 127.0.0.1 (netty-socketio) that plays one round from the game
 * data a test or try gives: a JSON object with "pkid", "stock_name", "duration", "kline" (rows of
 * date, open, close, high, low, volume) and "players", the opponents, each with its own "controls"
 * (trades {"b": buy, "i": kline index}).
 *
 * It answers what the game screens emit and sends what they listen for:
 * "login" {user} -> "ping" (with an ack the client answers), "loginResult" {room_status} and
 * "gameReady" (the game data with the logged-in user added to "players");
 * "trade" {b, i} and "pass" {index} -> a "playerUpdate" {player} each for the user and for every
 * opponent (from its controls), with their returns at the kline the move reaches (the next one);
 * the round ends when its klines are used up (a move on the last kline, or one that reaches it with
 * nothing held) or "duration" seconds after gameReady, whichever comes first -> "gameEnd" {players
 * ranked by return as they stand, controls}; a round that has ended answers nothing.
 * "quit" ends the session. A return compounds each buy-sell round trip at the closes of the traded
 * klines and values an open position at the close of the kline reached, in percent. Every event
 * received is kept for the test to read.
 *
 * Point the app at it through ApiUrls.gameBase ("http://127.0.0.1:PORT/").
 * Run alone: java com.cydavo.stubs.game.GameServer GAME_JSON_FILE [PORT]
 */
public class GameServer {

    /** One received event: its name and its data as JSON text. */
    public static class Event {
        public final String name;
        public final String data;

        Event(String name, String data) {
            this.name = name;
            this.data = data;
        }
    }

    private final JSONObject game;
    private final float[] closes;
    private final int port;
    private final SocketIOServer server;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private final List<JSONObject> userControls = Collections.synchronizedList(new ArrayList<JSONObject>());
    private volatile long userId;
    private volatile JSONObject user;
    private volatile boolean ended;
    private volatile Object pingReply;
    private final Timer clock = new Timer(true);
    private int round;
    private int reached;

    public GameServer(String gameJson) throws IOException {
        this(gameJson, freePort());
    }

    public GameServer(String gameJson, int port) {
        this.game = JSON.parseObject(gameJson);
        JSONArray kline = game.getJSONArray("kline");
        this.closes = new float[kline.size()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = kline.getJSONArray(i).getFloatValue(2);
        }
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("login", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                onLogin(client, new JSONObject(data));
            }
        });
        server.addEventListener("trade", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                onTrade(client, new JSONObject(data));
            }
        });
        server.addEventListener("pass", Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map data, AckRequest ack) {
                onPass(client, new JSONObject(data));
            }
        });
        server.addEventListener("quit", Object.class, new DataListener<Object>() {
            @Override
            public void onData(SocketIOClient client, Object data, AckRequest ack) {
                events.add(new Event("quit", null));
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        clock.cancel();
        server.stop();
    }

    /** The base the app's ApiUrls.gameBase takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }

    /** The value the client answered the "ping" with, or null before it did. */
    public Object getPingReply() {
        return pingReply;
    }

    public boolean isEnded() {
        return ended;
    }

    private synchronized void onLogin(SocketIOClient client, JSONObject data) {
        events.add(new Event("login", data.toJSONString()));
        user = data.getJSONObject("user");
        userId = user == null ? 0 : user.getLongValue("uid");
        userControls.clear();
        ended = false;
        reached = 0;
        final int thisRound = ++round;
        client.sendEvent("ping", new AckCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object result) {
                pingReply = result;
            }
        });
        JSONObject status = new JSONObject();
        status.put("room_status", "匹配成功");
        client.sendEvent("loginResult", status);
        JSONObject ready = (JSONObject) game.clone();
        JSONArray players = new JSONArray();
        players.add(playerOf(user, 0f));
        for (Object o : opponents()) {
            JSONObject p = (JSONObject) ((JSONObject) o).clone();
            p.remove("controls");
            players.add(p);
        }
        ready.put("players", players);
        client.sendEvent("gameReady", ready);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                end(client, thisRound);
            }
        }, game.getLongValue("duration") * 1000);
    }

    private void onTrade(SocketIOClient client, JSONObject data) {
        events.add(new Event("trade", data.toJSONString()));
        JSONObject control = new JSONObject();
        control.put("b", data.containsKey("b") ? data.getBooleanValue("b") : data.getBooleanValue("buy"));
        control.put("i", data.containsKey("i") ? data.getIntValue("i") : data.getIntValue("index"));
        userControls.add(control);
        onMove(client, control.getIntValue("i"));
    }

    private void onPass(SocketIOClient client, JSONObject data) {
        events.add(new Event("pass", data.toJSONString()));
        onMove(client, data.getIntValue("index"));
    }

    /**
     * Reports the returns at the kline the move reaches, and ends the round once its klines are
     * used up (a holder still sells on the last one). An ended round answers nothing.
     */
    private synchronized void onMove(SocketIOClient client, int index) {
        if (ended) {
            return;
        }
        int last = closes.length - 1;
        reached = Math.min(index + 1, last);
        JSONObject update = new JSONObject();
        update.put("player", playerOf(user, returnOf(userControls, reached)));
        client.sendEvent("playerUpdate", update);
        for (Object o : opponents()) {
            JSONObject other = new JSONObject();
            other.put("player", opponentAt((JSONObject) o, reached));
            client.sendEvent("playerUpdate", other);
        }
        boolean holding = !userControls.isEmpty() && userControls.get(userControls.size() - 1).getBooleanValue("b");
        if (index >= last || index == last - 1 && !holding) {
            end(client, round);
        }
    }

    /** Ends the round once, with the ranks as they stand; the timer of a round that is over does nothing. */
    private synchronized void end(SocketIOClient client, int ofRound) {
        if (ofRound == round && !ended) {
            ended = true;
            client.sendEvent("gameEnd", result());
        }
    }

    private JSONObject result() {
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        JSONArray controls = new JSONArray();
        ranked.add(playerOf(user, returnOf(userControls, reached)));
        controls.add(controlsOf(userId, userControls));
        for (Object o : opponents()) {
            JSONObject opponent = (JSONObject) o;
            ranked.add(opponentAt(opponent, reached));
            controls.add(controlsOf(opponent.getLongValue("uid"), movesOf(opponent)));
        }
        Collections.sort(ranked, (a, b) -> Float.compare(b.getFloatValue("earn_roi"), a.getFloatValue("earn_roi")));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("rank", i + 1);
        }
        JSONObject detail = new JSONObject();
        detail.put("players", ranked);
        detail.put("controls", controls);
        return detail;
    }

    /** Compounded return in percent of the moves made up to the given kline. */
    float returnOf(List<JSONObject> moves, int index) {
        double value = 1;
        float buyPrice = 0;
        boolean holding = false;
        for (JSONObject move : moves) {
            int i = move.getIntValue("i");
            if (i > index) {
                break;
            }
            if (move.getBooleanValue("b")) {
                buyPrice = closes[i];
                holding = true;
            } else if (holding) {
                value *= closes[i] / buyPrice;
                holding = false;
            }
        }
        if (holding) {
            value *= closes[Math.min(index, closes.length - 1)] / buyPrice;
        }
        return (float) ((value - 1) * 100);
    }

    /** The opponent with its return at the kline, from its given moves. */
    private JSONObject opponentAt(JSONObject opponent, int index) {
        JSONObject p = (JSONObject) opponent.clone();
        p.remove("controls");
        p.put("earn_roi", returnOf(movesOf(opponent), index));
        p.put("online", true);
        return p;
    }

    private static List<JSONObject> movesOf(JSONObject opponent) {
        List<JSONObject> moves = new ArrayList<JSONObject>();
        JSONArray given = opponent.getJSONArray("controls");
        if (given != null) {
            for (Object m : given) {
                moves.add((JSONObject) m);
            }
        }
        return moves;
    }

    private JSONArray opponents() {
        JSONArray players = game.getJSONArray("players");
        return players == null ? new JSONArray() : players;
    }

    private static JSONObject playerOf(JSONObject user, float earnRoi) {
        JSONObject p = new JSONObject(new LinkedHashMap<String, Object>());
        if (user != null) {
            p.put("uid", user.getLongValue("uid"));
            p.put("nickname", user.getString("nickname"));
            p.put("picture", user.getString("picture"));
        }
        p.put("earn_roi", earnRoi);
        p.put("online", true);
        return p;
    }

    private static JSONObject controlsOf(long uid, List<JSONObject> moves) {
        JSONObject c = new JSONObject();
        c.put("uid", uid);
        c.put("controls", new JSONArray(new ArrayList<Object>(moves)));
        return c;
    }

    private static int freePort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        try {
            return socket.getLocalPort();
        } finally {
            socket.close();
        }
    }

    public static void main(String[] args) throws IOException {
        String json = new String(Files.readAllBytes(new File(args[0]).toPath()), Charset.forName("UTF-8"));
        GameServer server = args.length > 1 ? new GameServer(json, Integer.parseInt(args[1])) : new GameServer(json);
        server.start();
        System.out.println("game server at " + server.baseUrl());
    }
}
