// Toca un MP3 en un fil a part, com PlaySound amb SND_ASYNC: play() torna de seguida
public class PlayMP3_SND_ASYNC {

	String NomFitxer; // NOM.mp3, al costat de les classes
	PlayerMP3 player;
	int FrameInicial = 1;

	public PlayMP3_SND_ASYNC(String NomFitxer) {
		this.NomFitxer = NomFitxer;
	}

	public void play() {
		play(1, Integer.MAX_VALUE);
	}

	// Frames comptats des de 1, com la barra
	public void play(final int FrameInicial, final int FrameFinal) {
		close();
		this.FrameInicial = FrameInicial;
		try {
			final PlayerMP3 p = new PlayerMP3(NomFitxer);
			player = p;
			new Thread() {
				public void run() {
					try {
						p.play(FrameInicial - 1, FrameFinal);
					} catch (Exception e) {
						// falla si close() tanca el fitxer a mig llegir: el so ja està aturat
					}
				}
			}.start();
		} catch (Exception e) {
			System.out.println("No puc tocar " + NomFitxer + ": " + e);
		}
	}

	public void close() {
		if (player != null)
			player.close();
	}

	public int FrameActual() {
		if (player == null)
			return FrameInicial;
		return FrameInicial + player.FramesSonats;
	}
}
