import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.advanced.AdvancedPlayer;

// Reproductor de JLayer que compta els frames que envia a la targeta de so
public class PlayerMP3 extends AdvancedPlayer {

	String NomFitxer;
	float milisecondsperframe; // de la capçalera del primer frame
	volatile int FramesSonats = 0; // frames ja enviats a la targeta

	public PlayerMP3(String NomFitxer) throws JavaLayerException {
		super(PlayerMP3.class.getResourceAsStream(NomFitxer));
		this.NomFitxer = NomFitxer;
		Bitstream b = new Bitstream(PlayerMP3.class.getResourceAsStream(NomFitxer));
		milisecondsperframe = b.readFrame().ms_per_frame();
		b.close();
	}

	// Frames de tot el fitxer: recorro les capçaleres sense descodificar
	public int NumeroDeFrames() throws JavaLayerException {
		Bitstream b = new Bitstream(PlayerMP3.class.getResourceAsStream(NomFitxer));
		int n = 0;
		while (b.readFrame() != null) {
			n++;
			b.closeFrame();
		}
		b.close();
		return n;
	}

	protected boolean decodeFrame() throws JavaLayerException {
		boolean r = super.decodeFrame();
		if (r)
			FramesSonats++;
		return r;
	}
}
