/*
 * Draws the screens of a high-score flow on a fixed 176 by 208 canvas, choosing what to paint from
 * the state inherited from BaseScreen. renderState hands each state to a helper: code entry, key
 * entry and plain messages are painted by the shared HighScores object, while the score line, the
 * two-choice menu and the progress box are drawn here over a common background. A star image
 * loaded in the constructor marks the choice selected by phase.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StarScreen extends BaseScreen {
    public Image starImage;
    public HighScores highScores;
    
    public StarScreen(HighScores highScores, int rank, long points, String name) {
        super(highScores.owner, highScores.textInput, rank, points, name);
        // If loading fails, the error is only printed and starImage stays null, so the screen is
        // still built.
        try {
            if (this.starImage == null) {
                this.starImage = Image.createImage("/res/star.png");
            }
        } catch (Exception e) {
            System.out.println("star mull");
            e.printStackTrace();
        }
        // The super call already reads owner and textInput from highScores, so a null argument
        // fails there, before this assignment.
        this.highScores = highScores;
   
    }
      private final void drawMessage(Graphics graphics, String message) {
        this.highScores.paint(graphics, message);
    }

      private final void drawScore(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        drawBackground(graphics);
        
        Game.instance.layout.drawText(graphics, this.title);
        // Only ranks above 5 get this extra line, painted three line heights above the bottom
        // edge; with a lineHeight of 16 it lands at y 160.
        if (this.rank > 5) {
            String rankText = this.rank + ". " + this.playerName + " " + this.points;
            TextBlock rankBlock = new TextBlock(rankText, 176, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
            rankBlock.setStyle((byte)3, 0, 0xffffff, 0);
            rankBlock.paint(graphics, 0, 208 - Layout.lineHeight * 3);
        }
        Game.instance.menu.drawSoftKeys(graphics, null, Game.strings[StringIds.SCORE_SOFT_KEY], 3, 153, 188);
    }

      private final void drawChoices(Graphics graphics) {
        drawBackground(graphics);
        String[] choiceTexts = Game.getTextLines(StringIds.CHOICE_GROUP);
        TextBlock firstBlock = new TextBlock(choiceTexts[1], 176 - Game.instance.margin * 2 - 28, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
        firstBlock.setStyle((byte)3, 0, 0xffffff, 0);
        TextBlock secondBlock = new TextBlock(Game.strings[StringIds.SECOND_CHOICE], 176 - Game.instance.margin * 2 - 28, Layout.lineHeight, 10, Layout.alignment, true, Game.font);
        secondBlock.setStyle((byte)3, 0, 0xffffff, 0);
        // Three spare lines are added: one above the first choice, one between the choices and one
        // below; with 2 and 1 lines at lineHeight 16 the total is 96, so top is 56.
        int totalHeight = (firstBlock.lines.length + secondBlock.lines.length + 3) * Layout.lineHeight;
        int top = (208 - totalHeight) / 2;
        int textY = top + Layout.lineHeight;
        // The 14-pixel inset on each side matches the 28 taken from the block width, leaving room
        // for the stars drawn at the margins.
        int textX = Game.instance.margin + 14;
        firstBlock.paint(graphics, textX, textY);
        // Star markers on both sides of the selected choice
        if (this.phase == 0) {
            // The clip is reset to the full screen before each star, so a clip left by earlier
            // drawing does not cut it off.
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(this.starImage, Game.instance.margin, textY - 2, 0);
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(this.starImage, 176 - Game.instance.margin - 9, textY - 2, 0);
        }
        textY += (firstBlock.lines.length + 1) * Layout.lineHeight;
        secondBlock.paint(graphics, textX, textY);
        if (this.phase == 1) {
            int starY = textY;
            // When the second choice wraps to exactly three lines, the stars move down one line to
            // sit beside its middle line.
            if (secondBlock.lines.length == 3) {
                starY += Layout.lineHeight;
            }
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(this.starImage, Game.instance.margin, starY - 2, 0);
            graphics.setClip(0, 0, 176, 208);
            graphics.drawImage(this.starImage, 176 - Game.instance.margin - 9, starY - 2, 0);
        }
        Game.instance.menu.drawSoftKeys(graphics, Game.strings[StringIds.CHOICE_LEFT_SOFT_KEY], Game.strings[StringIds.CHOICE_RIGHT_SOFT_KEY], 3, 153, 188);
    }
      
   public final void renderState(Graphics graphics)
   {
      // States 1, 2 and any value not listed draw nothing.
      switch (this.state) {
      case 9:
         this.highScores.paintEntryWithCode(graphics, this.initials, this.cursor, this.elapsedTime, this.initialsPosition, Game.strings[StringIds.CODE_ENTRY_TITLE]);
         break;
      case 10:
         this.highScores.paintEntryWithKeys(graphics, this.playerKey, this.cursor, this.elapsedTime, this.playerKeyPosition, Game.strings[StringIds.KEY_ENTRY_TITLE]);
         break;
      case 0:
      case 3:
         drawMessage(graphics, Game.strings[StringIds.QUESTION]);
         break;
      case 4:
      case 5:
      case 6:
          drawTextBox(graphics, Game.strings[StringIds.PROGRESS_MESSAGE]);
         break;
      case 11:
          drawChoices(graphics);
         break;
      case 7:
          drawScore(graphics);
         break;
      case 8:
    	  drawMessage(graphics, Game.strings[StringIds.RESULT_MESSAGE]);
      }
   }
   
     private final void drawTextBox(Graphics graphics, String text)
    {
        drawBackground(graphics);
        TextBlock textBlock = new TextBlock(text, 176, Layout.lineHeight, 1, Layout.alignment, true, Game.font);
        textBlock.setStyle((byte)3, 0, 0xffffff, 0);
        // The block is painted at y 104, the vertical middle of the 208-pixel screen.
        textBlock.paint(graphics, 0, 104);
    }
    
    public final void drawBackground(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.setClip(0, 0, 176, 208);
        graphics.fillRect(0, 0, 176, 208);
        // The background is optional; when it is null, the black fill above is all that shows.
        // Anchor 20 is TOP plus LEFT.
        Image background = highScores.owner.getBackground();
        if (background != null)
            graphics.drawImage(background, 0, 0, 20);
    }
}
