/*
 * Lays out 16-bit text with inline tags into pages of wrapped lines and draws one page per frame,
 * either scrolling it upward or showing it as a fixed page, with optional character-by-character
 * typing. Text enters in one of two ways. loadText reads one section of a resource into lines and
 * tag entries, and layoutText then lays them out. layoutStrings instead strips the tags from the
 * given strings itself. Both layout methods fill pages and the per-page tags table, set pageIndex
 * to 0 and reset the frame state; until then pageIndex is -1 and painting draws nothing. Each
 * paint call draws the page and advances the scroll or typing counters, and when autoAdvance is
 * set it moves to the next page once isPageEnd holds. The font metrics are static and shared by
 * every instance, set by the first one constructed.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * TextPager
 * [概要]
 * テキストを表示する機能を提供します。
 * テキストはタグを使って装飾できます。
 * また、ページ送りにも対応しています。
 * [タグ]
 *  C(67):色 F(70):フェード T(84):タイプ P(80):改ページ S(83):テキストの区間
 * [配列]
 *  entries[n] : [0]種類 [1]値 [2]開始行 [3]開始列 [4]終了行 [5]終了列
 *  tags[n]    : [0]種類 [1]ページ [2]値 [3]ページ内の行 [4]開始列 [5]文字数
 *               [6]X座標 [7]Y座標 [8]終了行 [9]終了列
 */
public class TextPager
	implements GameListener {

	/*##################################################
	 * 変数定義
	 */

	/** フォント */
	private static Font font;
	/** 全角字毎の横幅(px) */
	private static int wideCharWidth;
	/** 行の高さ(px) */
	private static int lineHeight;
	/** 行間の隙間(px) */
	private static int linePadding;

	/** 各行の文字コードが入っている */
	private char[][] lines;
	/** 各タグの情報が入っている */
	private int[][] entries;
	/** 各ページの文字列が入っている */
	private String[][] pages;
	/** ページごとに配置された各タグの情報が入っている */
	private int[][] tags;

	/** ページの表示領域のX座標 */
	private int areaX;
	/** ページの表示領域のY座標 */
	private int areaY;
	/** ページの表示領域の幅 */
	private int areaWidth;
	/** ページの表示領域の高さ */
	private int areaHeight;
		
	/** 現在処理中のページ */
	private int pageIndex;
	/** スクロールのオフセット */
	private int scrollOffset;
	/** スクロールの速度 */
	private int scrollStep = 1;
	/** タイプ終了後、ページ終了とみなすまでのフレーム数 */
	private int revealLimit;
	/** タイプ終了後に経過したフレーム数 */
	private int revealCount;
	/** ページ終了に達したら自動的にページ送りを行うか */
	private boolean autoAdvance;
	/** 現在処理中のページの表示が完了したか */
	private boolean finished;
	/** タイプの経過フレーム数 */
	private int revealed;
	/** 現在のページに文字をどのように表示するか(0:スクロール 1:ページ) */
	private int mode;
	/** 現在のページの文字をどこに配置するか(0:左 1:中央 2:右) */
	private int alignment;
	/** タイプの途中の行 */
	private int revealPage;
	/** タイプの途中の文字 */
	private int revealChar;
	/** タイプが途中かどうか */
	private boolean revealing;

	/*##################################################
	 * 内部メソッド
	 */

	/**
	 * コンストラクタ
	 * フォント情報の初期化は最初の一度だけ行われます。
	 */
	public TextPager() {
		// 一度だけ呼ばれるようにする
		if (font == null) {
			// 行間の隙間
			linePadding = 1;
			// フォントをシステムから取得
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			// 全角字毎の横幅
			wideCharWidth = font.charWidth('田');
			// 行の高さ
			lineHeight = font.getHeight();
		}
		// ページ番号を処理無し状態にしておく
		pageIndex = -1;
		return;
	}

	/**
	 * 描画処理
	 * 表示領域全体に文字を描きます。
	 * @param g 描画先
	 * @see #paintArea(int, int, int, int, Graphics)
	 */
	public void paint(Graphics g) {
		// Draws into the area stored by the last layout call, so a layout method must have run
		// before anything appears.
		paintArea(areaX, areaY, areaWidth, areaHeight, g);
	}

	/**
	 * 描画処理
	 * 指定した領域内に文字を描きます。
	 * @param cx 描画領域のX座標
	 * @param cy 描画領域のY座標
	 * @param cw 描画領域の横幅
	 * @param ch 描画領域の高さ
	 * @param g 描画先
	 */
	public void paintArea(int cx, int cy, int cw, int ch, Graphics g) {
		// 描画領域
		g.setFont(font);
		// すでにレイアウト設定済みかどうかをチェック
		if (pageIndex >= 0) {
			// The clip follows the given rectangle, but drawPage still culls lines against the
			// stored layout area, so the two may differ.
			g.setClip(cx, cy, cw, ch);
			// スクロールを適用
			switch (mode) {
				// Scroll mode. resetState starts scrollOffset at -areaHeight, so the text enters
				// at the bottom edge and rises scrollStep pixels per paint. Take 3 lines of height
				// 13 (39 px) in a 60 px area. The page counts as finished once 39 - offset <= 60,
				// that is at offset -21, and it ends once the offset reaches 39, which takes 99
				// frames at step 1.
				case 0:
					// ページの文字を描画
					drawPage(g, 0, -scrollOffset);
					// 画面に表示しきれているかをチェック
					finished = (!revealing) & ((lineHeight + linePadding) * pages[pageIndex].length - scrollOffset <= areaHeight);
					// 次のフレームのためにスクロール位置を調整
					if (!isPageEnd()) {
						// Scrolling stops at the page end, so a page that is never advanced stays
						// scrolled just above the top.
						scrollOffset += scrollStep;
					}
					break;
				// Page mode. The page is finished as soon as typing is over; a page without type
				// tags is finished on its first frame.
				case 1:
					// ページの文字を描画
					drawPage(g, 0, 0);
					// タイプが終わっていれば描画完了
					finished = !revealing;
					// revealCount counts the frames after typing ends, capped at revealLimit.
					// isPageEnd compares it against that same limit.
					if ((finished) && (revealCount < revealLimit)) {
						revealCount++;
					}
					break;
				default:
					break;
			}
			// ページ終了ならば次のページを処理
			if (autoAdvance) {
				// nextPage returns false on the last page, so with autoAdvance the last page stays
				// in its ended state.
				if (isPageEnd()) {
					nextPage();
				}
			}
		}
		return;
	}

	/**
	 * ページの文章を画面に描画
	 * ページの表示内容を描画します。
	 * @param g 描画先
	 * @param offsetX X座標をズラす距離
	 * @param offsetY Y座標をズラす距離
	 */
	private void drawPage(Graphics g, int offsetX, int offsetY) {
		// 行の高さを求める
		int lh = lineHeight + linePadding;
		// 文字のアンカー
		int a = Graphics.TOP | Graphics.LEFT;
		// 描画座標の計算準備
		int cx = areaX + offsetX;
		// cx and cy are the anchor of the first line. While scrolling, offsetY is the negated
		// scrollOffset, so a larger offset moves the text up.
		int cy = areaY + offsetY;

		// アンカーを変更
		if (alignment == 2) {
			// With right or center alignment the anchor moves to the area's right edge or its
			// middle, and every line is drawn relative to that point.
			a = Graphics.RIGHT | Graphics.TOP;
			cx = areaX + areaWidth + offsetX;
		} else if (alignment == 1) {
			a = Graphics.HCENTER | Graphics.TOP;
			cx = areaX + (areaWidth >> 1) + offsetX;
		}

		// タイプ
		if (revealed < 479001600) {
			// revealed counts the frames drawn since the last reset and stops growing at a fixed
			// cap; advanceReveal turns it into the row and character currently being typed.
			revealed += 1;
		}
		// タイプ途中の文字を調べる
		revealing = advanceReveal();
		// ページの行を描く
		for (int i = 0; i < pages[pageIndex].length; i++) {
			// 描画先のY座標
			int px = cy + lh * i;
			// 描画先のYが領域外かをチェック
			if (px > areaY + areaHeight) {
				// Lines are placed top to bottom, so once one starts below the area every later
				// one does too.
				break;
			}
			else if (px < areaY - lh) {
				// A line whose top lies more than one line height above the area cannot reach into
				// it, so it is skipped.
				continue;
			}
			// While typing, rows before revealPage are drawn whole, revealPage shows its first
			// revealChar characters, and later rows are not drawn at all.
			if (!revealing) {
				// 通常の描画
				g.drawString(pages[pageIndex][i], cx, px, a);
			} else if (i < revealPage) {
				// 通常の描画
				g.drawString(pages[pageIndex][i], cx, px, a);
			} else if (i == revealPage) {
				// タイプ途中の行は表示済みの文字まで描画
				g.drawSubstring(pages[pageIndex][i], 0, revealChar, cx, px, a);				
			}
		}
		
		// 各行を修飾するタグ
		if (tags != null) {
			for (int i = 0; i < tags.length; i++) {
				// Only records laid out on the current page are drawn; tags[i][1] holds their page
				// number.
				if (tags[i][1] != pageIndex) {
					continue;
				}
				switch (tags[i][0]) {
					// A color record redraws its run of characters in the tag's color over the
					// text already drawn. The layout sort puts color records last, so they land on
					// top of the other records.
					case 67: {
						// 色を変えて描画
						int rgb = g.getColor();
						// tags[i][2] is the tag's value and is used as the index into
						// GameListener.COLORS.
						g.setColor(GameListener.COLORS[tags[i][2]]);
						int sl = tags[i][3];
						int sc = tags[i][4];
						int al = tags[i][5];
						// sl is a row within the page, sc the first column, al the character
						// count, and tags[i][6] the run's x offset from the line's left edge.
						String l = pages[pageIndex][sl];
						// 描画先のYが領域内かをチェック
						int py = cy + tags[i][7];
						if (py <= areaY + areaHeight && py >= areaY - lh) {
							// Runs on rows not yet reached by typing are left undrawn. On the row
							// being typed, a run is drawn only if it starts before the typed
							// point.
							if (revealing && sl >= revealPage) {
								if (sl == revealPage && sc < revealChar) {
									// タイプ途中の行は表示済みの文字まで描画
									int m = Math.min(al, revealChar - sc);
									int smallx = 0;
									int smallw = 0;
									// With right or center anchoring, where the line's left edge
									// falls depends on how much of it is drawn. While typing that
									// is only the first revealChar characters, so smallx uses that
									// width and smallw the width of the visible run.
									if (alignment == 2) {
										smallx = font.charsWidth(l.toCharArray(), 0, Math.min(l.length(), revealChar));
										smallw = font.charsWidth(l.toCharArray(), sc, m);
									} else if (alignment == 1) {
										smallx = font.charsWidth(l.toCharArray(), 0, Math.min(l.length(), revealChar)) >> 1;
										smallw = font.charsWidth(l.toCharArray(), sc, m) >> 1;
									}
									// With left alignment both corrections are 0 and x is cx plus
									// the run offset. With right alignment the run is anchored at
									// its own right edge. For example, take cx 200, line width 80,
									// offset 20 and run width 24: this gives 200 - 80 + 20 + 24 =
									// 164, inside the line that spans 120 to 200.
									g.drawSubstring(l, sc, m, cx + tags[i][6] - smallx + smallw, py, a);
								}
							} else {
								// 通常の描画
								int smallx = 0;
								int smallw = 0;
								// Center alignment uses half widths, because the line's left edge
								// is cx minus half its width and the run is anchored at its own
								// middle.
								if (alignment == 2) {
									smallx = font.charsWidth(l.toCharArray(), 0, l.length());
									smallw = font.charsWidth(l.toCharArray(), sc, al);
								} else if (alignment == 1) {
									smallx = font.charsWidth(l.toCharArray(), 0, l.length()) >> 1;
									smallw = font.charsWidth(l.toCharArray(), sc, al) >> 1;
								}
								g.drawSubstring(l, sc, al, cx + tags[i][6] - smallx + smallw, py, a);
							}
						}
						// Restoring the previous color keeps later records and the next frame's
						// base text in the original color.
						g.setColor(rgb);
						break;
					}
					case 70: {
						// フェードは座標の計算のみ
						int sl = tags[i][3];
						int sc = tags[i][4];
						int al = tags[i][5];
						String l = pages[pageIndex][sl];
						// 描画先のYが領域内かをチェック
						int py = cy + tags[i][7];
						if (py <= areaY + areaHeight && py >= areaY - lh) {
							if (revealing && sl >= revealPage) {
								if (sl == revealPage && sc < revealChar) {
									int m = Math.min(al, revealChar - sc);
									int smallx = 0;
									int smallw = 0;
									if (alignment == 2) {
										smallx = font.charsWidth(l.toCharArray(), 0, Math.min(l.length(), revealChar));
										smallw = font.charsWidth(l.toCharArray(), sc, m);
									} else if (alignment == 1) {
										smallx = font.charsWidth(l.toCharArray(), 0, Math.min(l.length(), revealChar)) >> 1;
										smallw = font.charsWidth(l.toCharArray(), sc, m) >> 1;
									}
									int fadex = cx + tags[i][6] - smallx + smallw;
								}
								break;
							}
							int smallx = 0;
							int smallw = 0;
							if (alignment == 2) {
								smallx = font.charsWidth(l.toCharArray(), 0, l.length());
								smallw = font.charsWidth(l.toCharArray(), sc, al);
							} else if (alignment == 1) {
								smallx = font.charsWidth(l.toCharArray(), 0, l.length()) >> 1;
								smallw = font.charsWidth(l.toCharArray(), sc, al) >> 1;
							}
							int fadex = cx + tags[i][6] - smallx + smallw;
						}
						break;
					}
					default:
						break;
				}
			}
		}
		return;
	}

	/**
	 * タイプの処理を行います。
	 * @return タイプが終了していなければ true、終了していれば false
	 */
	private boolean advanceReveal() {
		// タグの処理
		int count = 0;
		// Walks the current page's type records in table order, charging each character
		// GameListener.TYPE_FRAMES[value] frames. The first character whose running total exceeds
		// revealed is the one being typed.
		if (tags != null) {
			for (int i = 0; i < tags.length; i++) {
				if (tags[i][0] != 84) {
					continue;
				}
				// 現在のページのタイプタグのみ処理
				if (tags[i][1] == pageIndex) {
					// Example: at 2 frames per character with revealed 5, characters 0 and 1 bring
					// the total to 4, and character 2 brings it to 6 > 5. So revealChar becomes 2
					// and two characters are shown.
					int charWidth = GameListener.TYPE_FRAMES[tags[i][2]];
					if (count + charWidth * tags[i][5] < revealed) {
						count += charWidth * tags[i][5];
						continue;
					}
					// Rows run from the record's start row [3] to its end row [8]. Only the first
					// row begins at column [4] and only the last stops at column [9]; other rows
					// run to their last character.
					for (int j = tags[i][3]; j <= tags[i][8]; j++) {
						int start = (j == tags[i][3]) ? tags[i][4] : 0;
						int end = (j == tags[i][8]) ? tags[i][9] : pages[pageIndex][j].length() - 1;
						// この行がすでに全て表示済みかを処理
						if (count + (charWidth * (end - start + 1)) < revealed) {
							count += charWidth * (end - start + 1);
							continue;
						}
						for (int k = start; k <= end; k++) {
							// １文字分のフレームを加算
							count += charWidth;
							// 経過フレームを超えたらこの文字がタイプ途中
							if (count > revealed) {
								// From here on, rows before revealPage count as fully shown, and
								// on revealPage the characters before index revealChar are shown.
								revealPage = j;
								revealChar = k;
								return true;
							}
						}
					}
				}
			}
		}
		// With no type record on the page, or once every typed character's frames have passed, the
		// whole page is shown.
		return false;
	}

	/*##################################################
	 * 外部メソッド
	 */

	/**
	 * データ(16bitフォーマットのテキストデータ)からテキストデータを作成します。
	 * @param p データファイルのパス
	 * @param name 識別するテキストの番号
	 */
	public void loadText(String p, int name) {
		// テキストデータの読み込み
		parseResource(p, name);
		// ページ番号を処理無し状態にしておく
		pageIndex = -1;
		return;
	}

	/**
	 * データ(16bitフォーマットのテキストデータ)からテキストデータを作成します。
	 * @param p データファイルのパス
	 * @param name 識別するテキストの番号
	 */
	private void parseResource(String p, int name) {
		// Characters are read as 16-bit big-endian values by DataInputStream.readChar. A missing
		// resource makes the first read fail and ends in the outer catch.
		try {
			boolean reading = true;
			// Lookup goes through this class, so the path resolves as with
			// TextPager.class.getResourceAsStream. A path beginning with '/' is taken from the
			// resource root.
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(p));
			// The first two bytes of the stream are skipped before any character is read.
			in.skip(2);
			// 各行の情報を保持
			Vector info = new Vector();
			StringBuffer buffer = new StringBuffer();
			// 各タグの情報を保持
			Vector tag = new Vector();
			// 一時的にタグの情報を読み取るのに利用
			int[] tmp = new int[6];
			// load stays false until the opening S tag whose value equals name is met. Until then
			// characters and tags are read, but lines and tags are not kept.
			boolean load = false;
			while (reading) {
				try {
					// 一文字読み取る
					char c = in.readChar();
					// For example, <C3> opens a tag of type 'C' with value 3, and </C3> closes it.
					// The position stored is the number of kept lines so far and the current
					// length of the line buffer, so line numbers start at 0 with the section.
					if (c == '<') {// タグ
						do {
							// タグ本体の読み取り
							c = in.readChar();
							// タグが閉じタグかを調べる
							boolean endFlag = false;
							if (c == '/') {
								endFlag = true;
								// 閉じタグだったので、タグの種類を読み込み
								c = in.readChar();
							}
							char type = c;
							// タグが設置された箇所の行を特定
							int l = info.size();
							// タグが設置された箇所の列を特定
							int col = buffer.length();
							// タグの値
							int value = 0;
							// タグの属性値を処理
							do {
								c = in.readChar();
								if (c != '>') {
									// Characters up to '>' are accumulated in base ten, so '1'
									// then '2' gives 12.
									value = value * 10 + (c - '0');
								}
							} while (c != '>');
							if (endFlag) {
								// 既存のタグを検索
								for (int i = tag.size() - 1; i >= 0; i--) {
									int[] ary = (int[])tag.elementAt(i);
									if ((ary[0] == type) && (ary[1] == value)) {
										// 直前に見つけたタグに終着点を設置
										ary[4] = l;
										ary[5] = col;
										break;
									}
								}
								// 終了点だった場合、それがデータの終わりを意味するかを調べる
								if (type == 'S' && value == name) {
									throw new EOFException();
								}
								break;
							}
							else {
								tmp = new int[6];
								// タグの情報を保存
								tmp[0] = type;
								tmp[1] = value;
								// タグの起点の行を特定
								tmp[2] = l;
								// タグの起点の列を特定
								tmp[3] = col;
								// サーチ状態の時、タグはコンテキストに含まれない
								if ((load) && (type != 'S')) {
									// S tags are never stored, and tags read before the section
									// begins are dropped.
									tag.addElement(tmp);
								}
								// データの開始か
								if ((type == 'S') && (value == name)) {
									// 読み込み状態へ移行
									load = true;
								}
								break;
							}
						} while(true);
					}
					else if ((c == '\n') || (c == '\r')) {// 改行文字
						// 改行の残りの１文字を読み飛ばす
						in.skip(2);
						// 改行されたのでバッファの内容を行リストに登録
						// サーチ状態のとき、文字は処理しない
						if (load) {
							// The line-end character was read and the next 16-bit character
							// skipped, so a CR LF pair ends one line. The finished buffer is kept
							// only after the section has begun.
							info.addElement(buffer);
						}
						// 新しい行文字バッファを作成
						buffer = new StringBuffer();
					}
					else {// 標準文字
						// Characters are buffered even while searching, and the buffer is cleared
						// only at line ends. So text before the opening S tag on the same line
						// becomes part of the first kept line.
						buffer.append(c);
					}
				}
				catch (EOFException e) {
					// ファイルまたはテキストの終わりに達したのでループを終了
					reading = false;
					// 最終行処理
					// サーチ状態のとき、文字は処理しない
					if (load) {
						info.addElement(buffer);
					}
				}
			}
			in.close();
			in = null;
			// 情報配列を作成
			lines = new char[info.size()][];
			// Each kept line buffer becomes a char array of exactly its length; layoutText reads
			// these arrays.
			for (int i = 0; i < lines.length; i++) {
				buffer = (StringBuffer)info.elementAt(i);
				int len = buffer.length();
				lines[i] = new char[len];
				buffer.getChars(0, len, lines[i], 0);
			}
			// タグ配列の作成
			entries = new int[tag.size()][6];
			// Entries keep their file order, so their start lines never decrease; the range search
			// in layoutText relies on this.
			for (int i = 0; i < entries.length; i++) {
				tmp = (int[])tag.elementAt(i);
				for(int j = 0; j < 6; j++){
					entries[i][j] = tmp[j];
				}
			}
		} catch (Exception e) {
			// Any other failure prints the trace and leaves no text, so a layout gives one empty
			// page rather than an earlier text.
			e.printStackTrace();
			lines = new char[0][];
			entries = new int[0][];
		}
		return;
	}

	/**
	 * 読み込んだテキストデータをレイアウトします。
	 * 内部で使用されるテーブルが作成されます。
	 * ページ送りを行う際にこのレイアウトデータが使用されます。
	 * @see #paint
	 * @param start レイアウトする最初の行
	 * @param end レイアウトする最後の行
	 * @param cx テキストの表示される画面の領域のX座標
	 * @param cy テキストの表示される画面の領域のY座標
	 * @param cw テキストの表示される画面の領域の横幅
	 * @param ch テキストの表示される画面の領域の高さ
	 * @param mode レイアウトの設定
	 * @param alignment レイアウトの配置方法
	 * @param lowMemoryFlg レイアウト完了時に読み込んだデータを解放するか
	 */
	public void layoutText(int start, int end, int cx, int cy, int cw, int ch, int mode, int alignment, boolean lowMemoryFlg) {
		// テキストの範囲
		int sl = (short)start;
		// Both bounds are narrowed to 16 bits first. A start below 0 becomes 0, and an end that is
		// negative or past the last line means the last line, so -1 lays out to the end.
		int el = (short)end;
		// 範囲を暗黙的に調整
		sl = Math.max(0, sl);
		if ((el >= lines.length) || (el < 0)) {
			el = lines.length - 1;
		}

		// 表示領域を設定
		areaX = cx;
		areaY = cy;
		areaWidth = cw;
		areaHeight = ch;
		// 表示設定を変更
		this.mode = mode;
		// 文字の配置設定を変更
		this.alignment = alignment;
		// 一ページに収められる行数を求める
		int lh = lineHeight + linePadding;
		// Scroll mode uses a 100-line page. Page mode fits as many lines as the height allows, at
		// least one; for example a height of 80 with lines of 13 gives 6 lines.
		int capa = 100;
		switch (mode) {
			case 1:
				capa = Math.max(ch / lh, 1);
				break;
			default:
		}

		// レイアウト範囲内のタグを処理
		int fi = -1;
		// fi becomes the first entry starting at or after line sl, and li the last one starting at
		// or before el. If none qualifies fi stays -1 and tag handling is skipped; if fi > li the
		// tag loop runs zero times.
		int li = -1;
		for (int i = 0; i < entries.length; i++) {
			if ((fi < 0) && (entries[i][2] >= sl)) {
				fi = i;
			}
			if (entries[i][2] > el) {
				break;
			}
			li = i;
		}

		// 各ページの中身を保持
		Vector info = new Vector();
		// ページの情報を保持
		Vector page = new Vector();
		// この文字でページが登録されたか
		boolean packeted = false;
		// この文字で行が登録されたか
		boolean lineEnd = false;

		// 各タグの情報を保持
		Vector tag = new Vector();
		int[] tmp;
		// 処理中の色・フェード・タイプのタグ
		int tcn = -1;
		// tcn, tfn and ttn hold the entry of the color, fade or type tag still open, and tcd, tfd
		// and ttd the record in tag that the next character extends; -1 means none is open.
		int tcd = -1;
		int tfn = -1;
		int tfd = -1;
		int ttn = -1;
		int ttd = -1;

		// Each source line begins a new output line. Within it, a new output line begins whenever
		// the next character would push the width past cw.
		for (int lineIndex = sl; lineIndex <= el; lineIndex++) {
			// 現在レイアウト処理中の行
			StringBuffer line = new StringBuffer();
			// 現在レイアウト処理中の行の文字列の横幅
			int width = 0;
			// An empty line has no character to clear the previous line's flag.
			lineEnd = false;
			// 文字をフィールドに配置
			for (int charIndex = 0; charIndex < lines[lineIndex].length; charIndex++) {
				// 文字取得
				char moji = lines[lineIndex][charIndex];
				// 横幅を測定 
				int l = TextPager.font.charWidth(moji);
				// Wrap example: with cw 100 and characters 12 px wide, eight characters give 96.
				// The ninth gives 108 > 100, so the eight go to the page and the ninth begins a
				// new line with width 12.
				width += l;
				packeted = false;
				lineEnd = false;
				// 行の横幅より大きい場合は改行
				if (width > cw) {
					// ページがいっぱいならページ終了
					if (page.size() >= capa) {
						// A full page is closed before the line is added, so that line starts the
						// next page. packeted marks that a page was closed at this character, and
						// the type record logic reads it.
						info.addElement(page);
						page = new Vector();
						packeted = true;
					}
					// ページの行を登録
					page.addElement(line);
					// 改ページを処理
					if (page.size() >= capa) {
						info.addElement(page);
						page = new Vector();
						packeted = true;
					}
					// この文字は次の行から処理
					line = new StringBuffer();
					width = l;
					line.append(moji);
				}
				else {
					// 文字列を加える
					line.append(moji);
				}
				// タグの処理
				if (tcn >= 0) {
					// A color run is split into one record per output line. The first character of
					// a wrapped line starts a new record at column 0 and x 0; any other character
					// adds one to its count [5].
					if (line.length() == 1) {
						// 新しい行で色タグを作成
						tmp = new int[10];
						tmp[0] = 67;
						tmp[1] = info.size();
						tmp[2] = entries[tcn][1];
						tmp[3] = page.size();
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = tmp[3] * lh;
						tag.addElement(tmp);
						tcd = tag.size() - 1;
					}
					else {
						// 同じ行で続いている色タグ
						tmp = (int[])tag.elementAt(tcd);
						tmp[5]++;
					}
					// タグの終了位置か
					if ((entries[tcn][4] == lineIndex) && (entries[tcn][5] == charIndex + 1)) {
						// タグは現在終了した
						tcn = -1;
						// An entry's end column is one past its last character, so the run closes
						// after the character whose index plus one equals that column.
						tcd = -1;
					}
				}
				if (tfn >= 0) {
					if (line.length() == 1) {
						// 新しい行でフェードタグを作成
						tmp = new int[10];
						tmp[0] = 70;
						tmp[1] = info.size();
						tmp[2] = entries[tfn][1];
						tmp[3] = page.size();
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = tmp[3] * lh;
						tag.addElement(tmp);
						tfd = tag.size() - 1;
					}
					else {
						// 同じ行で続いているフェードタグ
						tmp = (int[])tag.elementAt(tfd);
						tmp[5]++;
					}
					// タグの終了位置か
					if ((entries[tfn][4] == lineIndex) && (entries[tfn][5] == charIndex + 1)) {
						// タグは現在終了した
						tfn = -1;
						tfd = -1;
					}
				}
				if (ttn >= 0) {
					// Type records are split per page, not per line. A new record starts when a
					// page was closed at this character, or when this character is the first on a
					// fresh page after an earlier one.
					if ((packeted) || ((info.size() > 0) && (page.size() == 0) && (line.length() == 1))) {
						// 新しいページでタイプタグを作成
						tmp = new int[10];
						tmp[0] = 84;
						tmp[1] = info.size();
						tmp[2] = entries[ttn][1];
						tmp[3] = 0;
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = 0;
						tmp[8] = 0;
						tmp[9] = 0;
						tag.addElement(tmp);
						ttd = tag.size() - 1;
					}
					else {
						// 同じページで続いているタイプタグ
						tmp = (int[])tag.elementAt(ttd);
						tmp[5]++;
						// [8] and [9] follow the row in the page and the line length the run has
						// reached; advanceReveal reads them as the point where typing on this page
						// ends.
						tmp[8] = page.size();
						tmp[9] = line.length();
					}
					// タグの終了位置か
					if ((entries[ttn][4] == lineIndex) && (entries[ttn][5] == charIndex + 1)) {
						// タグは現在終了した
						ttn = -1;
						ttd = -1;
					}
				}
				if (fi >= 0) {
					// Only entries inside the fi..li range are examined, and only those starting
					// on this source line act.
					for (int n = fi; n <= li; n++) {
						// タグの範囲が対象行に属するかをチェック
						if (entries[n][2] != lineIndex) {
							continue;
						}
						// この文字の直後に置かれたタグ
						if (entries[n][3] == charIndex + 1) {
							// A tag placed right after this character acts now; of these, only the
							// page break (80) does anything.
							switch (entries[n][0]) {
								case 80:
									// Unless a page was already closed at this character, the
									// current line is put on the page, closing a full page first.
									// That page is then closed, and lineEnd stops the line from
									// being added again at the end of the row.
									if (!packeted) {
										// 改ページ
										if (page.size() >= capa) {
											info.addElement(page);
											page = new Vector();
										}
										// ページの行を登録
										page.addElement(line);
										// 次の行から処理
										line = new StringBuffer();
										width = 0;
										lineEnd = true;
										info.addElement(page);
										page = new Vector();
										packeted = true;
									}
									break;
								default:
									break;
							}
						}
						// この文字から始まるタグ
						else if (entries[n][3] == charIndex) {
							// A tag starting at this character opens a record whose column is the
							// character's place in the output line and whose x is the line's width
							// before it.
							switch (entries[n][0]) {
								case 67:
									// 色タグの開始
									tcn = n;
									tmp = new int[10];
									tmp[0] = 67;
									tmp[1] = info.size();
									tmp[2] = entries[n][1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									// width - l is the current character's left edge; for example,
									// after three characters 12 px wide the fourth starts at x 36.
									tmp[6] = width - l;
									tmp[7] = tmp[3] * lh;
									tag.addElement(tmp);
									tcd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((entries[n][4] == lineIndex) && (entries[n][5] == charIndex + 1)) {
										tcn = -1;
										tcd = -1;
									}
									break;
								case 70:
									// フェードタグの開始
									tfn = n;
									tmp = new int[10];
									tmp[0] = 70;
									tmp[1] = info.size();
									tmp[2] = entries[n][1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									tmp[6] = width - l;
									tmp[7] = tmp[3] * lh;
									tag.addElement(tmp);
									tfd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((entries[n][4] == lineIndex) && (entries[n][5] == charIndex + 1)) {
										tfn = -1;
										tfd = -1;
									}
									break;
								case 84:
									// タイプタグの開始
									ttn = n;
									tmp = new int[10];
									tmp[0] = 84;
									tmp[1] = info.size();
									tmp[2] = entries[n][1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									tmp[6] = width - l;
									tmp[7] = tmp[3] * lh;
									tmp[8] = page.size();
									tmp[9] = line.length() - 1;
									tag.addElement(tmp);
									ttd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((entries[n][4] == lineIndex) && (entries[n][5] == charIndex + 1)) {
										ttn = -1;
										ttd = -1;
									}
									break;
								default:
									break;
							}
						}
					}
				}
			}
			// ページがいっぱいならページを登録
			if (page.size() >= capa) {
				// A page that filled during this row but was not closed yet is closed before the
				// row's last line is added.
				if (!packeted) {
					info.addElement(page);
					page = new Vector();
				}
			}
			// 行がまだ登録されていなければ登録
			if (!lineEnd) {
				// lineEnd is true when a page break right after the last character has already
				// added the line.
				page.addElement(line);
			}
			// A page this row filled is closed now, so tags on the next line start on the next page.
			if (page.size() >= capa) {
				info.addElement(page);
				page = new Vector();
				packeted = true;
			}
		}
		// ページ登録処理
		if (!packeted || page.size() > 0) {
			// The last page is added unless it was closed and nothing was placed after that.
			info.addElement(page);
		}
		// ページの形に成形
		pages = new String[info.size()][];
		// Pages become arrays of strings. When the range holds no lines, the loop never runs and
		// the result is one page with no lines.
		for (int i = 0; i < pages.length; i++) {
			page = (Vector)info.elementAt(i);
			pages[i] = new String[page.size()];
			for (int j = 0; j < pages[i].length; j++) {
				pages[i][j] = ((StringBuffer)page.elementAt(j)).toString();
			}
		}

		// タグを描画順に並び替えて保存
		for (int i = 1; i < tag.size(); i++) {
			// Insertion sort by tagPriority that keeps equal priorities in their layout order:
			// fade records first, then type records, then color records.
			tmp = (int[])tag.elementAt(i);
			for(int j = i - 1; j >= 0; j--){
				int[] t = (int[])tag.elementAt(j);
				if(tagPriority(tmp[0]) < tagPriority(t[0])){
					// removeElement finds the record by reference, since arrays compare that way,
					// and insertElementAt puts it one place earlier; the next step compares it
					// with the element now before it.
					tag.removeElement(tmp);
					tag.insertElementAt(tmp, j);
				}
				else break;
			}
		}
		// タグ配列の作成
		tags = new int[tag.size()][10];
		// Every record is ten ints long, so each copy fills its row completely.
		for (int i = 0; i < tag.size(); i++) {
			tmp = (int[])tag.elementAt(i);
			System.arraycopy(tmp, 0, tags[i], 0, tmp.length);
		}

		// 処理を開始可能状態にしておく
		pageIndex = 0;
		// 各種フラグを初期化
		resetState();

		// 読み込んだデータを解放
		if (lowMemoryFlg) {
			// After this, a later layoutText needs loadText first, since it reads lines.length and
			// entries.
			lines = null;
			entries = null;
		}
		return;
	}

	/**
	 * 文字列の配列からテキストデータをレイアウトします。
	 * 文字列内のタグは取り除かれます。
	 * 内部で使用されるテーブルが作成されます。
	 * ページ送りを行う際にこのレイアウトデータが使用されます。
	 * @see #paint
	 * @param s 描画するテキスト
	 * @param cx テキストの表示される画面の領域のX座標
	 * @param cy テキストの表示される画面の領域のY座標
	 * @param cw テキストの表示される画面の領域の横幅
	 * @param ch テキストの表示される画面の領域の高さ
	 * @param mode レイアウトの設定
	 * @param alignment レイアウトの配置方法
	 */
	public void layoutStrings(String[] s, int cx, int cy, int cw, int ch, int mode, int alignment) {
		// 表示領域を設定
		areaX = cx;
		areaY = cy;
		areaWidth = cw;
		areaHeight = ch;
		// 表示設定を変更
		this.mode = mode;
		// 文字の配置設定を変更
		this.alignment = alignment;
		// 一ページに収められる行数を求める
		int lh = lineHeight + linePadding;
		// Lines per page are worked out the same way as in layoutText.
		int capa = 100;
		switch (mode) {
			case 1:
				capa = Math.max(ch / lh, 1);
				break;
			default:
		}

		// タグの消去とタグリスト生成処理
		Vector entryTags = new Vector(); 
		// タグデータ
		int[] tmp = new int[6];
		// 全ての文字列行をループ:行
		for (int l = 0; l < s.length; l++) {
			// 全ての文字をループ:列
			for (int c = 0; c < s[l].length(); c++) {
				char de = s[l].charAt(c);
				// タグをチェック
				if (de == '<') {
					// Each tag is cut out of the string one character at a time, and the caller's
					// array elements are replaced by the stripped strings. An unterminated tag
					// runs past the end and throws, which stops scanning the rest of that string.
					try {
						// タグの文字を文字列から消す
						s[l] = s[l].substring(0, c) + s[l].substring(c + 1);
						while (de != '>') {
							// タグの型を調べる
							char type = s[l].charAt(c);
							s[l] = s[l].substring(0, c) + s[l].substring(c + 1);
							// 閉じタグか否か
							boolean endFlag = false;
							if (type == '/') {
								// 閉じタグなので次の文字が型
								endFlag = true;
								type = s[l].charAt(c);
								s[l] = s[l].substring(0, c) + s[l].substring(c + 1);
							}
							// タグの位置
							int rl = l;
							// rl and rc are taken after '<', the type and any '/' are removed. So
							// an opening tag's column is the first character it covers and a
							// closing tag's column is one past the last.
							int rc = c;
							// タグの属性
							int value = 0;
							while (true) {
								// 一文字調べて消す
								de = s[l].charAt(c);
								s[l] = s[l].substring(0, c) + s[l].substring(c + 1);
								if (de == '>') {
									if (endFlag) {
										// 既存のタグを検索して終了位置を登録
										for (int i = entryTags.size() - 1; i >= 0; i--) {
											int[] element = (int[])entryTags.elementAt(i);
											if ((element[0] == type) && (element[1] == value)) {
												element[4] = rl;
												element[5] = rc;
												break;
											}
										}
										break;
									}
									// 新規タグを作成
									tmp = new int[6];
									tmp[0] = type;
									tmp[1] = value;
									tmp[2] = rl;
									tmp[3] = rc;
									// S tags are parsed and removed but never stored, so they only
									// vanish from the text.
									if (type != 'S') {
										entryTags.addElement(tmp);
									}
									break;
								}
								// Digits build the value in base ten until '>', so "12" gives 12.
								value = value * 10 + (de - '0');
							}
						}
						// The next character now stands at c: look at it again, as it may open a tag.
						c--;
					} catch (Exception e) {
						// タグが壊れていればこの行の処理を終了
						break;
					}
				}
			}
		}

		// 全ページの情報を保持
		Vector info = new Vector();
		// ページの情報を保持
		Vector page = new Vector();
		// この文字でページが登録されたか
		boolean packeted = false;
		// この文字で行が登録されたか
		boolean lineEnd = false;
		// 各タグのレイアウト情報を保持
		Vector tag = new Vector();
		// 処理中の色・フェード・タイプのタグ
		int tcn = -1;
		int tcd = -1;
		int tfn = -1;
		int tfd = -1;
		int ttn = -1;
		int ttd = -1;
		// 文章の配置
		for (int l = 0; l < s.length; l++) {
			// 現在レイアウト処理中の行
			StringBuffer line = new StringBuffer();
			// 現在レイアウト処理中の行の文字列の横幅
			int width = 0;
			// An empty string has no character to clear the previous string's flag.
			lineEnd = false;
			// 文字をフィールドに配置
			for (int c = 0; c < s[l].length(); c++) {
				// 文字取得
				char moji = s[l].charAt(c);
				// 横幅を測定 
				int ww = TextPager.font.charWidth(moji);
				width += ww;
				packeted = false;
				lineEnd = false;
				// 行の横幅より大きい場合は改行
				if (width > cw) {
					// ページがいっぱいならページ終了
					if (page.size() >= capa) {
						info.addElement(page);
						// ページの生成
						page = new Vector();
						packeted = true;
					}
					// ページの行を登録
					page.addElement(line);
					// カレントページがいっぱいかの再調査
					if (page.size() >= capa) {
						info.addElement(page);
						// ページの生成
						page = new Vector();
						packeted = true;
					}
					// 行の生成
					line = new StringBuffer();
					// この文字は次の行から処理
					width = ww;
					line.append(moji);
				}
				else {
					// 文字列を加える
					line.append(moji);
				}
				// タグの処理
				if (tcn >= 0) {
					// Here the open tag is read from entryTags by its index; layoutText reads it
					// from entries.
					int[] tcnElementTag = (int[])entryTags.elementAt(tcn);
					if (line.length() == 1) {
						// 新しい行で色タグを作成
						tmp = new int[10];
						tmp[0] = 67;
						tmp[1] = info.size();
						tmp[2] = tcnElementTag[1];
						tmp[3] = page.size();
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = tmp[3] * lh;
						tag.addElement(tmp);
						tcd = tag.size() - 1;
					}
					else {
						// 同じ行で続いている色タグ
						tmp = (int[])tag.elementAt(tcd);
						tmp[5]++;
					}
					// タグの終了位置か
					if ((tcnElementTag[4] == l) && (tcnElementTag[5] == c + 1)) {
						// タグは現在終了した
						tcn = -1;
						tcd = -1;
					}
				}
				if (tfn >= 0) {
					int[] tfnElementTag = (int[])entryTags.elementAt(tfn);
					if (line.length() == 1) {
						// 新しい行でフェードタグを作成
						tmp = new int[10];
						tmp[0] = 70;
						tmp[1] = info.size();
						tmp[2] = tfnElementTag[1];
						tmp[3] = page.size();
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = tmp[3] * lh;
						tag.addElement(tmp);
						tfd = tag.size() - 1;
					}
					else {
						// 同じ行で続いているフェードタグ
						tmp = (int[])tag.elementAt(tfd);
						tmp[5]++;
					}
					// タグの終了位置か
					if ((tfnElementTag[4] == l) && (tfnElementTag[5] == c + 1)) {
						// タグは現在終了した
						tfn = -1;
						tfd = -1;
					}
				}
				if (ttn >= 0) {
					int[] ttnElementTag = (int[])entryTags.elementAt(ttn);
					if ((packeted) || ((info.size() > 0) && (page.size() == 0) && (line.length() == 1))) {
						// 新しいページでタイプタグを作成
						tmp = new int[10];
						tmp[0] = 84;
						tmp[1] = info.size();
						tmp[2] = ttnElementTag[1];
						tmp[3] = 0;
						tmp[4] = 0;
						tmp[5] = 1;
						tmp[6] = 0;
						tmp[7] = 0;
						tmp[8] = 0;
						tmp[9] = 0;
						tag.addElement(tmp);
						ttd = tag.size() - 1;
					}
					else {
						// 同じページで続いているタイプタグ
						tmp = (int[])tag.elementAt(ttd);
						tmp[5]++;
						tmp[8] = page.size();
						tmp[9] = line.length();
					}
					// タグの終了位置か
					if ((ttnElementTag[4] == l) && (ttnElementTag[5] == c + 1)) {
						// タグは現在終了した
						ttn = -1;
						ttd = -1;
					}
				}
				if (entryTags.size() > 0) {
					// Every stored tag is checked for each character, because entryTags is not
					// limited to a range of lines; tags on other strings are skipped by the row
					// check.
					for (int j = 0; j < entryTags.size(); j++) {
						// タグを取得
						int[] elementJ = (int[])entryTags.elementAt(j);
						// タグの範囲が対象行に属するかをチェック
						if (elementJ[2] != l) {
							continue;
						}
						// この文字の直後に置かれたタグ
						if (elementJ[3] == c + 1) {
							switch (elementJ[0]) {
								case 80:
									// A page break works as in layoutText: the line is added, the
									// page is closed, and lineEnd keeps the line from being added
									// twice.
									if (!packeted) {
										// 改ページ
										if (page.size() >= capa) {
											info.addElement(page);
											// ページの生成
											page = new Vector();
										}
										// ページの行を登録
										page.addElement(line);
										// 次の行から処理
										line = new StringBuffer();
										width = 0;
										lineEnd = true;
										// ページの生成
										info.addElement(page);
										page = new Vector();
										packeted = true;
									}
									break;
								default:
									break;
							}
						}
						// この文字から始まるタグ
						else if (elementJ[3] == c) {
							switch (elementJ[0]) {
								case 67:
									// 色タグの開始
									tcn = j;
									tmp = new int[10];
									tmp[0] = 67;
									tmp[1] = info.size();
									tmp[2] = elementJ[1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									tmp[6] = width - ww;
									tmp[7] = tmp[3] * lh;
									tag.addElement(tmp);
									tcd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((elementJ[4] == l) && (elementJ[5] == c + 1)) {
										tcn = -1;
										tcd = -1;
									}
									break;
								case 70:
									// フェードタグの開始
									tfn = j;
									tmp = new int[10];
									tmp[0] = 70;
									tmp[1] = info.size();
									tmp[2] = elementJ[1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									tmp[6] = width - ww;
									tmp[7] = tmp[3] * lh;
									tag.addElement(tmp);
									tfd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((elementJ[4] == l) && (elementJ[5] == c + 1)) {
										tfn = -1;
										tfd = -1;
									}
									break;
								case 84:
									// タイプタグの開始
									ttn = j;
									tmp = new int[10];
									tmp[0] = 84;
									tmp[1] = info.size();
									tmp[2] = elementJ[1];
									tmp[3] = page.size();
									tmp[4] = line.length() - 1;
									tmp[5] = 1;
									tmp[6] = width - ww;
									tmp[7] = tmp[3] * lh;
									tmp[8] = page.size();
									tmp[9] = line.length() - 1;
									tag.addElement(tmp);
									ttd = tag.size() - 1;
									// タグが設置された箇所で終了している場合
									if ((elementJ[4] == l) && (elementJ[5] == c + 1)) {
										ttn = -1;
										ttd = -1;
									}
									break;
								default:
									break;
							}
						}
					}
				}
			}
			// 行がいっぱいになったときのページ追加処理
			if (page.size() >= capa) {
				// A page that filled during this string but was not closed yet is closed before
				// the string's last line is added.
				if (!packeted) {
					info.addElement(page);
					// ページの生成
					page = new Vector();
				}
			}
			// 改ページで行が登録済みの場合は登録しない
			if (!lineEnd) {
				page.addElement(line);
			}
			// A page this row filled is closed now, so tags on the next string start on the next page.
			if (page.size() >= capa) {
				info.addElement(page);
				page = new Vector();
				packeted = true;
			}
		}
		// 最後のページを登録
		if (!packeted || page.size() > 0) {
			info.addElement(page);
		}
		// ページの形に成形
		pages = new String[info.size()][];
		for (int i = 0; i < pages.length; i++) {
			page = (Vector)info.elementAt(i);
			pages[i] = new String[page.size()];
			for (int j = 0; j < pages[i].length; j++) {
				pages[i][j] = ((StringBuffer)page.elementAt(j)).toString();
			}
		}

		// タグを描画順に並び替えて保存
		for (int i = 1; i < tag.size(); i++) {
			tmp = (int[])tag.elementAt(i);
			for(int j = i - 1; j >= 0; j--){
				int[] t = (int[])tag.elementAt(j);
				if(tagPriority(tmp[0]) < tagPriority(t[0])){
					tag.removeElement(tmp);
					tag.insertElementAt(tmp, j);
				}
				else break;
			}
		}

		// タグ配列の作成
		tags = new int[tag.size()][10];
		for (int i = 0; i < tag.size(); i++) {
			tmp = (int[])tag.elementAt(i);
			System.arraycopy(tmp, 0, tags[i], 0, tmp.length);
		}

		// 処理を開始可能状態にしておく
		pageIndex = 0;
		// 各種フラグを初期化
		resetState();
		return;
	}

	/**
	 * 各種フラグをリセットします。
	 */
	private void resetState() {
		// タイプの経過フレーム
		revealed = 0;
		// revealPage -1 means no row is partly typed until advanceReveal runs on the next draw.
		revealPage = -1;
		revealChar = 0;
		// スクロールを初期化
		scrollOffset = 0;
		if (mode == 0) {
			// In scroll mode the text starts one area height down, so it first appears at the
			// bottom edge.
			scrollOffset = -areaHeight;
		}
		// 表示完了フラグを初期化
		finished = false;
		// タイプ終了後の経過フレームを初期化
		revealCount = 0;
		return;
	}

	/**
	 * 全角字毎の横幅を取得します。
	 * @return 全角字毎の横幅
	 */
	public static int getWideCharWidth() {
		// Returns 0 until the first instance is constructed, since the constructor sets the static
		// metrics.
		return wideCharWidth;
	}

	/**
	 * 行の高さを取得します。
	 * @return 行の高さ
	 */
	public static int getLineHeight() {
		return lineHeight;
	}

	/**
	 * 行間の隙間を取得します。
	 * @return 行間の隙間
	 */
	public static int getLinePadding() {
		return linePadding;
	}

	/**
	 * 自動のページ送りを設定します。
	 * 自動のページ送りが設定されている場合、ページ終端にたどり着いた時に次のページを表示させます。
	 * @param flg 自動でページ送りをする場合、このパラメータをtrueにしてください。
	 */
	public void setAutoAdvance(boolean flg) {
		autoAdvance = flg;
		return;
	}

	/**
	 * タイプ終了後、ページ終了とみなすまでのフレーム数を設定します。
	 * @param frame フレーム数
	 */
	public void setTypeSpeed(int frame) {
		// revealLimit is read only in page mode, as the number of frames a fully typed page stays
		// up before isPageEnd turns true.
		revealLimit = frame;
		return;
	}

	/**
	 * ページの表示が完了したかを調べます。
	 * @return ページの最後の文字まで表示されたなら true、まだ途中なら false
	 */
	public boolean isFinished() {
		// In scroll mode this turns true once the last line has scrolled into view and no typing
		// remains; in page mode once typing is over.
		return finished;
	}

	/**
	 * ページの処理が終了したかを調べます。
	 * @return ページの処理が終わったなら true、終わって無いなら false
	 */
	public boolean isPageEnd() {
		boolean ready = isFinished();
		if (!ready) {
			return false;
		}
		switch (mode) {
			case 0:
				// Scroll mode ends when the whole text has moved above the area's top edge.
				ready = (lineHeight + linePadding) * pages[pageIndex].length - scrollOffset <= 0;
				break;
			case 1:
				// Page mode ends after revealLimit frames have been counted since typing finished;
				// with a limit of 0 it ends on the same frame.
				ready = revealCount >= revealLimit;
				break;
			default:
				// paintArea never sets finished for any other mode, so such a page never ends.
				break;
		}
		return ready;
	}

	/**
	 * 各タグの優先度を設定します。
	 * @param tag タグの種類
	 * @return タグのソートに用いられる優先度
	 */
	private int tagPriority(int tag) {
		switch (tag) {
			case 67:
				// Lower values sort first, so color records, at 1, come last and are drawn over
				// the others.
				return 1;
			case 70:
				return -1;
			default:
				return 0;
		}
	}

	/**
	 * 現在表示しているページ番号を取得します。
	 * @return 現在のテキストページ番号
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * レイアウトされたページ数を取得します。
	 * @return ページ数
	 */
	public int getPageCount() {
		// pages is null before the first layout call, so a layout must come first.
		return pages.length;
	}

	/**
	 * 前のページへ遷移します。
	 * @return ページの遷移が行われたら true
	 */
	public boolean previousPage() {
		// resetState does not read pageIndex, so clearing the state before the index moves gives
		// the same result as after.
		if (getPageIndex() > 0) {
			// 文字情報をクリア
			resetState();
			// ページ送り
			pageIndex--;
			return true;
		}
		return false;
	}

	/**
	 * 次のページへ遷移します。
	 * @return ページの遷移が行われたら true
	 */
	public boolean nextPage() {
		// On the last page this returns false and leaves the frame state as it is.
		if (getPageIndex() < getPageCount() - 1) {
			// 文字情報をクリア
			resetState();
			// ページ送り
			pageIndex++;
			return true;
		}
		return false;
	}
}
