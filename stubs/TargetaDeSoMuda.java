// Substitut de la targeta de so, per a màquines que no en tenen: no sona res, però
// pren les mostres al ritme que les tocaria una targeta, i així el temps de l'explicació
// passa com si se sentís.
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.AudioDeviceFactory;
import javazoom.jl.player.NullAudioDevice;

public class TargetaDeSoMuda extends NullAudioDevice {

	long Rellotge = 0; // quan acabaria de sonar el que ja s'ha escrit (ns)

	protected void writeImpl(short[] samples, int offs, int len) throws JavaLayerException {
		Decoder d = getDecoder();
		long Ara = System.nanoTime();
		if (Rellotge < Ara)
			Rellotge = Ara;
		Rellotge += len * 1000000000L / (d.getOutputChannels() * d.getOutputFrequency());
		try {
			Thread.sleep((Rellotge - Ara) / 1000000);
		} catch (InterruptedException e) {
			throw new JavaLayerException("Interromput", e);
		}
	}

	// Per a FactoryRegistry: es nega on Java Sound ofereix una línia de so de debò
	public static class Factoria extends AudioDeviceFactory {
		public AudioDevice createAudioDevice() throws JavaLayerException {
			if (AudioSystem.isLineSupported(new Line.Info(SourceDataLine.class)))
				throw new JavaLayerException("Hi ha targeta de so");
			return new TargetaDeSoMuda();
		}
	}
}
