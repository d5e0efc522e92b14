/*
 * Drives the Pissarra applet the way VisorApplet hosts it, each test loading an activity by its
 * Arxiu parameter. The silent sound device is registered once before any test, so narration takes
 * real playback time even without a sound card. Swing actions go through Fer, and the drawing is
 * checked by painting into an image and keeping only pen colours. Timing tests sleep against the 3
 * s drawing and 5 s sound of Exemple.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import javazoom.jl.player.FactoryRegistry;

// Cada feina de la Pissarra, tal com l'allotja VisorApplet
public class PissarraTest {

	/**
	 * Only these exact RGB values count as strokes; any other pixel is ignored.
	 */
	static final Set<Integer> ColorsLlapis = new HashSet<Integer>(Arrays.asList(0xFF0000, 0x0000FF, 0x00FF00, 0xFFFF00));

	@BeforeClass
	public static void RegistrarTargetaMuda() {
		// Where Java Sound offers a real line, this factory throws instead of returning a device.
		FactoryRegistry.systemRegistry().addFactory(new TargetaDeSoMuda.Factoria());
	}

	static Pissarra Carregar(String Arxiu) {
		Pissarra pis = new Pissarra();
		pis.setStub(new VisorApplet(new String[] { "Arxiu=" + Arxiu }));
		pis.init();
		return pis;
	}

	static void Fer(Runnable r) throws Exception {
		// invokeAndWait returns only after the click has run, so the following asserts see its
		// effects.
		SwingUtilities.invokeAndWait(r);
	}

	// Colors de traç que paint deixa en una imatge blanca
	static Set<Integer> ColorsPintats(Pissarra pis) {
		BufferedImage im = new BufferedImage(800, 700, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 800, 700);
		pis.paint(g);
		Set<Integer> c = new HashSet<Integer>();
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 700; y++)
				if (ColorsLlapis.contains(im.getRGB(x, y) & 0xFFFFFF))
					c.add(im.getRGB(x, y) & 0xFFFFFF);
		return c;
	}

	@Test
	public void CarregaLActivitat() throws Exception {
		Pissarra pis = Carregar("Exemple");
		assertTrue(pis.ButtonProces.isEnabled() && pis.ButtonResultat.isEnabled() && pis.ButtonEsborrar.isEnabled());
		assertEquals(12, pis.npTotal);
		// pas 7 de Exemple.piss: 300 60 1 1 6 1800
		assertArrayEquals(new int[] { 300, 60, 1, 1, 6, 1800 },
				new int[] { pis.p[0][7], pis.p[1][7], pis.p[2][7], pis.p[3][7], pis.p[4][7], pis.pt[7] });
		// la barra arriba a l'últim frame, i els frames fan els 5 s de la narració
		int nf = pis.playerMP3.player.NumeroDeFrames();
		// The bar must clamp the huge value to its maximum, which the next assert expects to equal
		// the frame count.
		pis.ScrollBarNavegar.setValue(Integer.MAX_VALUE);
		assertEquals(nf, pis.ScrollBarNavegar.getValue());
		// A tolerance of 150 ms is about six frames of 26 ms.
		assertEquals(5000, nf * pis.playerMP3.player.milisecondsperframe, 150);

		// Both a missing file and a bad header must leave every button disabled.
		for (String Arxiu : new String[] { "NoExisteix", "Capcalera" }) {
			pis = Carregar(Arxiu);
			assertFalse(Arxiu, pis.ButtonProces.isEnabled() || pis.ButtonResultat.isEnabled() || pis.ButtonEsborrar.isEnabled());
		}
	}

	@Test
	public void ResultatIEsborrar() throws Exception {
		final Pissarra pis = Carregar("Exemple");
		Fer(() -> pis.ButtonResultat.doClick());
		assertEquals(pis.npTotal, pis.np);
		assertEquals(new HashSet<Integer>(Arrays.asList(0xFF0000, 0x0000FF, 0x00FF00)), ColorsPintats(pis));

		Fer(() -> pis.ButtonEsborrar.doClick());
		assertEquals(0, pis.np);
		assertTrue(ColorsPintats(pis).isEmpty());
	}

	@Test
	public void LaBarraPortaAlSeuTemps() throws Exception {
		final Pissarra pis = Carregar("Exemple");
		// el frame 71 comença a 70 x 26,12 = 1829 ms: passat el pas 7 (1800), no el 8 (2100)
		final int Frame = 1 + (int) (1850 / pis.playerMP3.player.milisecondsperframe);
		Fer(() -> pis.ScrollBarNavegar.setValue(Frame));
		assertEquals(7, pis.np);
	}

	@Test
	public void ExplicacioAlTempsDelSo() throws Exception {
		final Pissarra pis = Carregar("Exemple");
		Fer(() -> pis.ButtonProces.doClick());
		Thread.sleep(1500); // el dibuix dura 3 s i el so 5 s
		int Frame = pis.playerMP3.FrameActual();
		assertTrue("np " + pis.np, pis.np > 0 && pis.np < pis.npTotal);
		assertTrue("frame " + Frame, Frame > 1 && Frame < pis.playerMP3.player.NumeroDeFrames());
		int Barra = pis.ScrollBarNavegar.getValue();
		// The bar follows the sound, so it may lag the frame but never pass it.
		assertTrue("barra " + Barra, Barra > 1 && Barra <= Frame);

		Thread.sleep(2500);
		assertEquals(pis.npTotal, pis.np);

		// Esborrar para el so, que encara durava
		Fer(() -> pis.ButtonEsborrar.doClick());
		// Erasing closes the player asynchronously, so the count is read only after a short pause
		// and must then stay frozen.
		Thread.sleep(100);
		Frame = pis.playerMP3.FrameActual();
		Thread.sleep(300);
		assertEquals(Frame, pis.playerMP3.FrameActual());
	}

	@Test
	public void ReglesDelText() {
		Pissarra pis = Carregar("Exemple");
		// "12,6" gives 13, so a comma is read as the decimal point and the value rounded.
		assertEquals(13, pis.StrToInt("12,6"));
		assertEquals(0, pis.ErrorCode);
		assertEquals(0, pis.StrToInt("dotze"));
		assertEquals(1, pis.ErrorCode);
		assertEquals("1.2.3", pis.CanviText("1,2,3", ",", "."));
		assertEquals("ab", pis.TreureEspais("  a   b "));
		assertEquals("12", pis.MemoPelFitxerLines(2));
		// A line number past the end gives an empty string.
		assertEquals("", pis.MemoPelFitxerLines(1000));
	}

	@Test
	public void RataIMissatge() throws Exception {
		final Pissarra pis = Carregar("Exemple");
		pis.MoureRata(123, 45);
		// The pointer is polled for up to 5 s (50 × 100 ms).
		for (int i = 0; i < 50 && !MouseInfo.getPointerInfo().getLocation().equals(new Point(123, 45)); i++)
			Thread.sleep(100);
		assertEquals(new Point(123, 45), MouseInfo.getPointerInfo().getLocation());

		// MessageBox blocks its caller, so it runs on its own thread while this one looks for the
		// dialog titled Pissarra.
		new Thread(() -> pis.MessageBox("Hola")).start();
		JDialog d = null;
		for (int i = 0; i < 50 && d == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().equals("Pissarra"))
					d = (JDialog) w;
		}
		assertEquals("Hola", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
		d.dispose();
	}
}
