/*
 * Persists the RatingStats counts as a version int 11 followed by win and loss pairs for rows 0 to
 * 3. Reading with any other version leaves the counts unchanged. IO errors are swallowed, so a
 * cut-off read can update only some rows.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Reads/writes per-game-type win/loss stats.
public final class StatsSerializer extends SaveStorage {

    public final void readState(DataInputStream ds) {
        try {
            int ver = ds.readInt();
            if (ver == 11) {
                for (int i = 0; i < 4; i++) {
                    game.rating.counts[i][0] = ds.readInt();
                    game.rating.counts[i][1] = ds.readInt();
                }
            }
        } catch (IOException e) { }
    }

    public final void writeState(DataOutputStream ds) {
        try {
            ds.writeInt(11);
            for (int i = 0; i < 4; i++) {
                ds.writeInt(game.rating.counts[i][0]);
                ds.writeInt(game.rating.counts[i][1]);
            }
        } catch (IOException e) { }
    }
}
