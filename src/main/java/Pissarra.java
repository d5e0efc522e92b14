import java.applet.Applet;
import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.InputStreamReader;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class Pissarra extends Applet implements ActionListener {
	// Components

	JButton ButtonProces;
	JButton ButtonResultat;
	JButton ButtonEsborrar;
	JScrollBar ScrollBarNavegar;
	boolean ScrollBarNavegarProcessEvent = true; // per evitar salts en ser bucles. Quan dibuixo aviat movera la barra i
													// no vull executar el scroll!
	JTextArea MemoPelFitxer; // El File el passo a JMemo quan carrego
	private Timer timer;

	int Width = 800; // width de la pàgina
	int Height = 600; // height de la pàgina
	int Top = 50; // La part de dalt del Graphics

	// Vars de pintar
	int np = 0; // contador p
	int npTotal = 0;
	int npAmbTemps;
	int ColorLlapis;
	int p[][]; // 1x - 2y - 3UP - 4color - 5gruix
	int pt[]; // temps de cada pas
	long TempsInicial;
	long TempsInicialAmbTemps;
	int ButoEsquerraApretat;
	int ComptadorTimerPintarAmbElTemps;
	int Comptador;
	int GruixudariaBlanc;

	public int ErrorCode;

	// Vars que he d'afegir
	boolean SHaDeDibuixarTot = false;
	boolean SHaDeDibuixarUnTros = false;
	Graphics graphics;

	PlayMP3_SND_ASYNC playerMP3;

	String NomActivitat = ""; // Guardo el nom de l'activitat sense l'extensió del fitxer

	public void init() {
		// Activo el paràmetre en el applet: <PARAM NAME="Arxiu" VALUE="BaixenNuvolenSalut">

		NomActivitat = getParameter("Arxiu");

		try {
			// A missing or non-numeric Altura parameter falls back to 600.
			Height = Integer.parseInt(getParameter("Altura"));
		} catch (Exception e) {
			Height = 600;
		}

		// No Layout
		setLayout(null);
		setBackground(Color.white);
		timer = new Timer(50, this);
		np = 0;
		Comptador = 0;
		GruixudariaBlanc = 20;
		TempsInicial = GetTickCount();

		// Afegint Components
		MemoPelFitxer = new JTextArea();
		MemoPelFitxer.setBackground(Color.gray);
		MemoPelFitxer.setPreferredSize(new Dimension(25, 700));
		MemoPelFitxer.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		MemoPelFitxer.setLineWrap(false);
		add(MemoPelFitxer);
		MemoPelFitxer.setVisible(false);

		ButtonProces = new JButton();
		ButtonProces.setText("Explicació");
		ButtonProces.setBounds(0, 10, 100, 25);
		ButtonProces.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ButtonProcesEvent();
			}
		});
		add(ButtonProces);
		ButtonProces.setEnabled(false);

		ButtonResultat = new JButton();
		ButtonResultat.setText("Resultat");
		ButtonResultat.setBounds(0 + 125, 10, 100, 25);
		ButtonResultat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ButtonResultatEvent();
			}
		});
		add(ButtonResultat);
		ButtonResultat.setEnabled(false);

		ButtonEsborrar = new JButton();
		ButtonEsborrar.setText("Esborrar");
		ButtonEsborrar.setBounds(0 + 250, 10, 100, 25);
		ButtonEsborrar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ButtonEsborrarEvent();

			}
		});
		add(ButtonEsborrar);
		ButtonEsborrar.setEnabled(false);

		ScrollBarNavegar = new JScrollBar(JScrollBar.HORIZONTAL);
		ScrollBarNavegar.setBounds(0 + 400, 10, 400, 25);
		ScrollBarNavegar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				ScrollBarNavegarEvent();
			}
		});
		add(ScrollBarNavegar);
		ScrollBarNavegar.setEnabled(false);

		CarregarFitxer(NomActivitat + ".piss");

		// The header is compared after removing all spaces. Buttons stay disabled unless it
		// matches, and the bar unless the narration's frames are counted too.
		if (TreureEspais(MemoPelFitxerLines(0)).equals("ProjecteFressa2008-Pissarra-AutorExemple-www.exemple.example")) {

			String s = MemoPelFitxerLines(1); // Versió actual
			s = MemoPelFitxerLines(2); // Número de passos dibuixats
			npTotal = StrToInt(s);

			// Variables globals
			p = new int[5][npTotal + 1];
			pt = new int[npTotal + 1];

			// Each step takes six lines: five values for p[0..4] (x, y, drawn flag, colour,
			// thickness), then its time in pt. Step 1 uses lines 3-8 and step 2 uses lines 9-14.
			// Column 0 stays all zeros and is the start point of segment 1.
			int c = 3; // Comencem a la línia 3, després de la capçalera i la versió
			if (npTotal > 0) {
				for (int i = 1; i <= npTotal; i++) { // Bucle per els npTotal passos dibuixats
					for (int n = 0; n <= 4; n++) { // 5 valors per pas
						s = MemoPelFitxerLines(c);
						p[n][i] = StrToInt(s);
						c++;
					}
					s = MemoPelFitxerLines(c);
					pt[i] = StrToInt(s);
					c++;
				}
				TempsInicial = GetTickCount() + pt[npTotal];

			}
			// Acabo de carregar-lo
			ButtonProces.setEnabled(true);
			ButtonResultat.setEnabled(true);
			ButtonEsborrar.setEnabled(true);

			playerMP3 = new PlayMP3_SND_ASYNC(NomActivitat + ".mp3");
			playerMP3.play();
			try {
				int nf = playerMP3.player.NumeroDeFrames();
				ScrollBarNavegar.setMinimum(1);
				// Adding the extent lets the bar's value reach nf. Frames are counted from 1,
				// matching the minimum.
				ScrollBarNavegar.setMaximum(nf + ScrollBarNavegar.getModel().getExtent());
				ScrollBarNavegar.setEnabled(true);
				System.out.println("NumeroDeFrames: " + String.valueOf(nf));
				System.out.println("Numero màxim de Frames: " + String.valueOf(ScrollBarNavegar.getMaximum()));
			} catch (Exception e) {
				System.out.println("playerMP3.player.NumeroDeFrames() no pita");
			}
			playerMP3.close();
		}
		SHaDeDibuixarTot = false;
		SHaDeDibuixarUnTros = false;

	}

	private void ButtonProcesEvent() {
		playerMP3.close();
		SHaDeDibuixarTot = false;
		// Starts over from step 0 if the drawing is finished or the bar sits at either end.
		// Otherwise it resumes from the current np.
		if ((np == npTotal) || (ScrollBarNavegar.getValue() == 1)
				|| (ScrollBarNavegar.getValue() == ScrollBarNavegar.getMaximum() - ScrollBarNavegar.getVisibleAmount())) {
			np = 0;
			ScrollBarNavegar.setValue(1);
		}
		SHaDeDibuixarUnTros = true;
		repaint();
		TempsInicial = GetTickCount() + pt[npTotal]; // Per fer el final del arxiu
		if (np == 0)
			TempsInicialAmbTemps = GetTickCount();
		else
			TempsInicialAmbTemps = GetTickCount()
					- (int) ((ScrollBarNavegar.getValue() - 1) * playerMP3.player.milisecondsperframe);

		ComptadorTimerPintarAmbElTemps = 1 + np;

		playerMP3.play(ScrollBarNavegar.getValue(), Integer.MAX_VALUE);
		timer.start();

	}

	public void actionPerformed(ActionEvent e) {

		// Agafo el Timer
		if (e.getSource() == timer) {
			if (np > npTotal) {
				timer.stop();
				TempsInicial = GetTickCount() + pt[np];
				return;
			}

			// Deixo que la barra de scroll es vagi movent
			if (playerMP3.FrameActual() != ScrollBarNavegar.getValue()) {
				// A programmatic setValue fires the adjustment listener. The flag makes
				// ScrollBarNavegarEvent swallow that one event instead of stopping playback and
				// redrawing.
				ScrollBarNavegarProcessEvent = false;
				ScrollBarNavegar.setValue(playerMP3.FrameActual());
				ScrollBarNavegarProcessEvent = true;

			}

			// Advances np over every step whose time has already passed since
			// TempsInicialAmbTemps. The first step still in the future is undone and left for a
			// later 50 ms tick.
			while (np < npTotal) {

				np++;
				if (pt[np] > (GetTickCount() - TempsInicialAmbTemps)) {
					np--;
					return; // falta pintar dibuixos
				} else if (np > ComptadorTimerPintarAmbElTemps) {
					// Es possible pintar algo
					// 1x - 2y - 3UP - 4color - 5gruix
					// primer cal buscar el punt maxim, minim, etc d'un tros de la linia dibuixada
					int MinX = 0;
					int MaxX = 0;
					int MinY = 0;
					int MaxY = 0;
					for (int i = ComptadorTimerPintarAmbElTemps; i <= np; i++) {
						if (p[2][i] != 0) { // que no ho estigui acabant
							if (MinX == 0) {
								// Primera vegada
								MinX = p[0][i - 1];
								if (MinX > p[0][i])
									MinX = p[0][i];
							} else {
								if (MinX > p[0][i - 1])
									MinX = p[0][i - 1];
								if (MinX > p[0][i])
									MinX = p[0][i];
							}

							if (MinY == 0) {
								// Primera vegada
								MinY = p[1][i - 1];
								if (MinY > p[1][i])
									MinY = p[1][i];
							} else {
								if (MinY > p[1][i - 1])
									MinY = p[1][i - 1];
								if (MinY > p[1][i])
									MinY = p[1][i];
							}

							if (MaxX == 0) {
								// Primera vegada
								MaxX = p[0][i - 1];
								if (MaxX < p[0][i])
									MaxX = p[0][i];
							} else {
								if (MaxX < p[0][i - 1])
									MaxX = p[0][i - 1];
								if (MaxX < p[0][i])
									MaxX = p[0][i];
							}

							if (MaxY == 0) {
								// Primera vegada
								MaxY = p[1][i - 1];
								if (MaxY < p[1][i])
									MaxY = p[1][i];
							} else {
								if (MaxY < p[1][i - 1])
									MaxY = p[1][i - 1];
								if (MaxY < p[1][i])
									MaxY = p[1][i];
							}
							// Repaints only the bounding box of the new segments. It grows by 5 px
							// on each side and moves down by Top to match the offset used in Line.
							repaint(MinX - 5, MinY + Top - 5, MaxX - MinX + 1 + 10, MaxY - MinY + 1 + 10);
						}
					}
					// Steps up to here are already queued for repaint, so the next tick starts its
					// box from this step.
					ComptadorTimerPintarAmbElTemps = np; // ultim punt a pintar
				}
			}

		}
	}

	private void ButtonResultatEvent() {
		playerMP3.close();
		SHaDeDibuixarTot = true;
		SHaDeDibuixarUnTros = false;

		timer.stop();
		np = npTotal;
		ScrollBarNavegar.setValue(ScrollBarNavegar.getMaximum());
		repaint();

	}

	private void ButtonEsborrarEvent() {

		playerMP3.close();
		SHaDeDibuixarTot = false;
		SHaDeDibuixarUnTros = false;

		timer.stop();
		np = 0;
		ScrollBarNavegar.setValue(1);
		repaint();
	}

	private void ScrollBarNavegarEvent() {
		if (!ScrollBarNavegarProcessEvent) {
			ScrollBarNavegarProcessEvent = true;
			return;
		}

		playerMP3.close();
		timer.stop();
		np = 0; // per poder tornar a pintar el que ja estava pintat
		SHaDeDibuixarTot = false;
		SHaDeDibuixarUnTros = false;
		// Bar time in milliseconds; frame 1 maps to 0 ms.
		int TempsBarra = (int) ((ScrollBarNavegar.getValue() - 1) * playerMP3.player.milisecondsperframe);

		System.out.println("mspf: " + String.valueOf(playerMP3.player.milisecondsperframe));

		if (npTotal > 0) {
			np = npTotal;
			int i;

			SHaDeDibuixarUnTros = true;
			// busco el darrer pas dibuixat abans del temps de la barra
			for (i = 1; i <= npTotal; i++) {
				if (pt[i] > TempsBarra) {
					np = i - 1;
					break;
				}
			}

		}
		repaint();

	}

	public void start() {
		System.out.println("Applet starting.");
	}

	public void stop() {
		System.out.println("Applet stopping.");
	}

	public void destroy() {
		System.out.println("Destroy method called.");
	}

	/**
	 * Codes outside 0-5 leave the current colour unchanged.
	 */
	private void CanviColorLlapis(int c) {
		if (c == 1) {
			graphics.setColor(Color.RED);
		} else if (c == 2) {
			graphics.setColor(Color.BLUE);
		} else if (c == 3) {
			graphics.setColor(Color.GREEN);
		} else if (c == 4) {
			graphics.setColor(Color.YELLOW);
		} else if (c == 5) {
			graphics.setColor(Color.BLACK);
		} else if (c == 0) {
			graphics.setColor(Color.WHITE);
		}
	}

	public void paint(Graphics g) {
		super.paint(g);

		graphics = g;

		// Pinto el fons (Top)
		g.setColor(Color.black);
		g.drawLine(1, 1 + Top, Width - 3, 1 + Top);
		g.drawLine(1, 1 + Top, 1, Height - 3 + Top);

		g.setColor(Color.gray);
		g.drawLine(0, 0 + Top, Width, 0 + Top);
		g.drawLine(0, 0 + Top, 0, Height + Top);

		g.setColor(Color.lightGray);
		g.drawLine(1, Height - 2 + Top, Width - 2, Height - 2 + Top);
		g.drawLine(Width - 2, 1 + Top, Width - 2, Height - 2 + Top);

		g.drawLine(1, Height - 1 + Top, Width, Height - 1 + Top);
		g.drawLine(Width - 1, 0 + Top, Width - 1, Height - 1 + Top);

		// Pinto el peu
		g.setColor(Color.lightGray);
		g.drawString("Pissarra - Projecte Fressa 2010 - Autor Exemple - www.exemple.example - v: 11 - 11/02/2010", 0,
				Height - 6 + Top + 18);

		if (SHaDeDibuixarTot) {
			if (npTotal != 1) {
				if (npTotal > 1) {
					for (int i = 1; i <= npTotal; i++) {
						// A segment from point i-1 to i is drawn only when p[2][i] is nonzero.
						if (p[2][i] != 0) { // que no ho estigui acabant
							CanviColorLlapis(p[3][i]);
							Line(g, p[0][i - 1], p[1][i - 1], p[0][i], p[1][i], p[4][i]);
						}
					}
				}
			}
		} else if (SHaDeDibuixarUnTros) {
			if (np != 1) {
				if (np > 1) {
					for (int i = 1; i <= np; i++) {
						if (p[2][i] != 0) { // que no ho estigui acabant
							CanviColorLlapis(p[3][i]);
							Line(g, p[0][i - 1], p[1][i - 1], p[0][i], p[1][i], p[4][i]);
						}
					}
				}
			}

		}

	}

	public void Line(Graphics g, int x1, int y1, int x2, int y2, int width) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Widths above 1 are drawn half a pixel thinner; for example, 3 becomes 2.5.
		float w = width;
		if (w > 1)
			w = w - 0.5f;
		g2d.setStroke(new BasicStroke(w));
		g2d.drawLine(x1, y1 + Top, x2, y2 + Top);
	}

	public boolean CarregarFitxer(String NomFitxer) {

		InputStreamReader inputStream = null;
		StringBuffer buf = new StringBuffer();

		try {

			// Loads the file as a resource next to this class, using the platform default charset.
			// A missing resource makes getResourceAsStream return null, and the resulting
			// exception returns false.
			inputStream = new InputStreamReader(this.getClass().getResourceAsStream(NomFitxer));
			MemoPelFitxer.setText("");
			int i;
			while ((i = inputStream.read()) != -1) {
				buf.append((char) i);
			}
			MemoPelFitxer.setText(buf.toString());

			inputStream.close();
			return true;
		}
		catch (Exception ex) {
			return false;
		}

	}

	public String MemoPelFitxerLines(int l){
		// L'ordre de les línies és: 0 Header 1 Versió 2 npTotal
		try {
			// Drops the last two characters of the line, so every line is expected to end in CR
			// LF. Any failure, such as a line past the end, yields "", which StrToInt turns into 0
			// with ErrorCode 1.
			return MemoPelFitxer.getText(MemoPelFitxer.getLineStartOffset(l), MemoPelFitxer.getLineEndOffset(l)
					- MemoPelFitxer.getLineStartOffset(l) - 2);
		} catch (Exception e) {
			return "";
		}

	}

	public void MessageBox(String s) {
		JOptionPane.showMessageDialog(null, s, "Pissarra", JOptionPane.INFORMATION_MESSAGE);
	}

	public void MoureRata(int x, int y) throws AWTException {
		Robot r = new Robot();
		r.mouseMove(x, y);
	}

	public long GetTickCount(){

		// Wall-clock milliseconds since the epoch, so it follows changes to the system clock.
		Calendar c = Calendar.getInstance();// this takes current date
		return c.getTimeInMillis();
	}

	public String TreureEspais(String s){
		int i = 0;
		while (i < s.length()) {
			// i does not advance after a removal, so runs of consecutive spaces are all removed.
			if (s.substring(i, i + 1).equals(" ")) {
				s = s.substring(0, i) + s.substring(i + 1);
			} else
				i++;
		} // while
		return s;
	}

	public int StrToInt(String s){// s no pot tenir espaíos en blanc
		ErrorCode = 0;
		try {
			// Turns a comma decimal into a point and rounds. "12,6" gives 13; unparsable text
			// gives 0 with ErrorCode 1.
			s = CanviText(s, ",", ".");// A graf a vegades guarda amb punt, i altres amb coma. En java només és vàlit
										// amb punt
			return Round(Double.valueOf(s).doubleValue());
		} catch (Exception e) {
			ErrorCode = 1;
		}
		return 0;
	}

	public String CanviText(String TextACanviar,String FindText, String ReplaceText) {
		// Pos is 1-based and returns 0 when the text is absent, so the loop ends once no FindText
		// remains. ReplaceText must not contain FindText, or the loop never ends.
		for ( int P = Pos(FindText, TextACanviar); P > 0; P = Pos(FindText, TextACanviar)) {
			TextACanviar = Delete(TextACanviar, P, Length(FindText));
			TextACanviar = Insert(ReplaceText, TextACanviar, P);
		} // for
		return TextACanviar;
	} // CanviText

	public int Round(double v){
		return (int) Math.round(v);
	}

	public int Pos(String s1, String s) {
		return s.indexOf(s1) + 1;
	}

	public int Length(String s) {
		return s.length();
	}

	public String Delete(String s,int i,int c) {
		// Delete("12,5", 3, 1) keeps LeftS 2 = "12" and RightS 1 = "5", giving "125".
		return LeftS(s, i - 1) + RightS(s, s.length() - i - c + 1);
	}

	public String Insert(String s1,String s,int i) {
		// Insert(".", "125", 3) gives "12" + "." + "5" = "12.5".
		return LeftS(s, i - 1) + s1 + RightS(s, s.length() - i + 1);
	}

	/**
	 * A count above the length returns the whole string. A negative count throws from substring.
	 */
	public String LeftS(String s,int nombre) {
		if (nombre > s.length())
			return s;
		return s.substring(0, nombre);
	} // LeftS

	public String RightS(String s,int nombre) {
		if (nombre > s.length())
			return s;
		return s.substring(s.length() - nombre, s.length());
	} // RightS

	public String IntToStr(int i) {
		return String.valueOf(i);
	}

}
