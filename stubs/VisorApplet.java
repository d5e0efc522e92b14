// Substitut del navegador que allotja l'applet: li passa els paràmetres de la pàgina
// (NOM=VALOR), el posa en una finestra i crida init() i start().
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

import javazoom.jl.player.FactoryRegistry;

public class VisorApplet implements AppletStub {

	HashMap<String, String> Parametres = new HashMap<String, String>();

	public VisorApplet(String[] args) {
		for (String a : args) {
			int i = a.indexOf('=');
			Parametres.put(a.substring(0, i), a.substring(i + 1));
		}
	}

	public static void main(String[] args) {
		final Pissarra applet = new Pissarra();
		VisorApplet visor = new VisorApplet(args);
		applet.setStub(visor);
		final Frame f = new Frame("Pissarra");
		f.add(applet);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				f.dispose();
				System.exit(0);
			}
		});
		FactoryRegistry.systemRegistry().addFactory(new TargetaDeSoMuda.Factoria());
		applet.init();
		// l'amplada de la pàgina, i l'alçada que init ha llegit del paràmetre Altura, més els botons i el peu
		applet.setPreferredSize(new Dimension(applet.Width, applet.Height + 70));
		f.pack();
		f.setVisible(true);
		applet.start();
	}

	public String getParameter(String name) {
		return Parametres.get(name);
	}

	public boolean isActive() {
		return false;
	}

	public URL getDocumentBase() {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
