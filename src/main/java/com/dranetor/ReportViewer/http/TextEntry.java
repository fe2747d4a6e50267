package com.dranetor.ReportViewer.http;

import com.dranetor.Utilities.Environment;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * A widget for entering text parameters.
 */
class TextEntry extends AbstractParameterPanel implements PromptValue {

   /**
    * The field which accepts the text parameter.
    */
   protected TextField inputField;

   /**
    * If <code>true</code>, the user must enter text with a pre-specified
    * minimum and maximum length.
    */
   protected boolean constrained;

   /**
    * The minimum permissible length of the text parameter.
    */
   protected int minLength;

   /**
    * The maximum permissible length of the text parameter.
    */
   protected int maxLength;

   /**
    * A flag indicating that the next character in the mask is a
    * literal value and is not a symbolic character.
    */
   protected static final int FLAG_ESCAPE = 1;

   /**
    * A flag indicating that the next character is optional.
    */
   protected static final int FLAG_OPTIONAL = 2;

   /**
    * A flag indicating that a lower-case letter is allowed. If
    * both the lower-case and upper-case flags are set, the
    * character is an alphabetic character of either case.
    */
   protected static final int FLAG_LOWER = 4;

   /**
    * A flag indicating that an upper-case letter is allowed. If
    * both the lower-case and upper-case flags are set, the
    * character is an alphabetic character of either case.
    */
   protected static final int FLAG_UPPER = 8;

   /**
    * A flag that indicates that the next character may be a digit.
    */
   protected static final int FLAG_DIGIT = 16;

   /**
    * A flag that indicates that the next character is a sign
    * (i.e., +, -).
    */
   protected static final int FLAG_SIGN = 32;

   /**
    * A flag that indicates that the next character is a space
    * character.
    */
   protected static final int FLAG_SPACE = 64;

   /**
    * A flag that indicates that the next character is some other
    * character.
    */
   protected static final int FLAG_OTHER = 128;

   /**
    * The compiled pattern for validating user input.
    */
   protected String pattern;

   /**
    * Constructs a <code>TextEntry</code> to represent a text parameter.
    * @param masked If <code>true</code>, the typed characters are echoed
    * as '*'.
    * @param range The minimum and maximum length required of the text
    * parameter, or null if the parameter has no length constraints.
    * @param mask The mask for validating user input, or null for none.
    */
   public TextEntry(boolean masked, ParameterValue limits, String mask) {
      // A non-null range turns on the length check, and its formatted bounds must parse as
      // integers.
      constrained = limits != null;
      if (constrained) {
         try {
            minLength = Integer.parseInt(limits.getFromFormatted());
            maxLength = Integer.parseInt(limits.getToFormatted());
         }
         catch (NumberFormatException e) {
            // A bound that is not a plain integer drops the length check entirely instead of
            // failing construction. minLength may already hold the parsed lower bound, but it is
            // then ignored.
            constrained = false;
         }
      }
      // Without a mask, pattern stays null and getValue returns the raw text once the length check
      // passes.
      if (mask != null) {
         pattern = compilePattern(mask);
      }
      setLayout(new BorderLayout());
      inputField = new TextField();
      add("Center", inputField);
      if (masked) {
         inputField.setEchoCharacter('*');
      }

      // Outside the legacy AWT event model, listeners send the change and set notifications. Under
      // that model, handleEvent does the same from KEY_RELEASE and ACTION_EVENT.
      if (!Environment.isLegacyAwt()) {
         new ListenerRegistrar();
      }
   }

   public boolean handleEvent(Event e) {
      // Only events from the input field are translated, and every event still goes on to the base
      // class.
      if (e.target == inputField) {
         if (e.id == Event.KEY_RELEASE) {
            notifyValueChanged();
         }
         else if (e.id == Event.ACTION_EVENT) {
            notifyValueSet();
         }
      }
      return super.handleEvent(e); // enable the base class to handle events
   }

   public void disable() {
      inputField.disable();
      super.disable();
   }

   public void enable() {
      super.enable();
      inputField.enable();
   }

   /**
    * Compiles the input mask into a more efficient form.
    * @param mask The input mask for text entry.
    * @return The compiled representation of the mask.
    */
   protected String compilePattern(String mask) {
      // Each mask character becomes either one flag character or an escape marker followed by a
      // literal. For example, ">L0-" compiles to (char) 8, (char) 16, (char) 1, '-'. The '>' emits
      // nothing and narrows later letter positions to upper case.
      StringBuffer buffer = new StringBuffer();
      boolean escaped = false;
      // Letter positions accept either case until '<' or '>' narrows them. The narrowing lasts to
      // the end of the mask, and nothing restores the default.
      int flags = FLAG_LOWER | FLAG_UPPER; // default flag set
      int limit = mask.length();
      for (int i = 0; i < limit; i++) {
         char ch = mask.charAt(i);
         // The character after a backslash is kept as a literal even if it is a mask symbol such
         // as '0' or '\\'.
         if (escaped) {
            buffer.append((char) FLAG_ESCAPE);
            escaped = false;
         }
         else {
            switch (ch) {
            case '0': ch = (char) FLAG_DIGIT; break;
            case '9': ch = (char) (FLAG_DIGIT | FLAG_OPTIONAL); break;
            case '#': ch = (char) (FLAG_OPTIONAL | FLAG_DIGIT | FLAG_SIGN |
                                   FLAG_SPACE); break;
            case 'L': ch = (char) flags; break;
            case '?': ch = (char) (flags | FLAG_OPTIONAL); break;
            case 'A': ch = (char) (flags | FLAG_DIGIT); break;
            case 'a': ch = (char) (flags | FLAG_OPTIONAL | FLAG_DIGIT); break;
            case '&': ch = (char) (flags | FLAG_DIGIT | FLAG_SIGN |
                                   FLAG_SPACE | FLAG_OTHER); break;
            case 'C': ch = (char) (flags | FLAG_OPTIONAL | FLAG_DIGIT |
                                   FLAG_SIGN | FLAG_SPACE | FLAG_OTHER); break;
            // Case switches and the backslash produce no output of their own. A trailing backslash
            // is dropped.
            case '<': flags = FLAG_LOWER; continue;
            case '>': flags = FLAG_UPPER; continue;
            case '\\': escaped = true; continue;
            // Any unrecognised mask character is a literal that the input must repeat exactly.
            default: buffer.append((char) FLAG_ESCAPE); break;
            }
         }
         buffer.append(ch);
      }
      return buffer.toString();
   }

   /**
    * Applies the compiled representation of an input mask to a string
    * of text typed by the user.
    * @param input The text typed by the user.
    * @return If the input matches the mask, the new character sequence as
    * defined by the mask (for example, the case of the input characters may
    * be changed); otherwise, <code>null</code> to indicate that the input
    * does not match the mask.
    */
   protected String matchPattern(String input) {
      // Each pattern position consumes at most one input character. Once the input runs out, every
      // remaining position sees '\000' and must be optional or the match fails. Optional positions
      // therefore only help at the end: "99" accepts "1", but "90" rejects it.
      StringBuffer buffer = new StringBuffer();
      int next = 0;
      int inputLen = input.length();
      int patternLen = pattern.length();
      for (int i = 0; i < patternLen; i++) {
         char mask = pattern.charAt(i);
         char ch = '\000';
         if (next < inputLen) {
            ch = input.charAt(next++);
         }
         if (mask == FLAG_ESCAPE) {
            // The escape marker is followed by its literal, so i is advanced past it. A matching
            // literal is copied to the result.
            if (ch != pattern.charAt(++i)) {
               return null; // fail -- input doesn't match literal value
            }
         }
         else if (ch == '\000') {
            if ((mask & FLAG_OPTIONAL) == 0) {
               return null; // fail -- missing character
            }
            continue;
         }
         else if (Character.isLowerCase(ch)) {
            if ((mask & FLAG_LOWER) == 0) {
               if ((mask & FLAG_UPPER) != 0) {
                  ch = Character.toUpperCase(ch);
               }
               else {
                  return null; // fail -- wrong case for lower case
               }
            }
         }
         else if (Character.isUpperCase(ch)) {
            if ((mask & FLAG_UPPER) == 0) {
               if ((mask & FLAG_LOWER) != 0) {
                  ch = Character.toLowerCase(ch);
               }
               else {
                  return null; // fail -- wrong case for upper case
               }
            }
         }
         else if (Character.isLetter(ch)) {
            if ((mask & (FLAG_LOWER | FLAG_UPPER)) == 0) {
               return null; // fail -- letters not allowed
            }
         }
         else if (Character.isDigit(ch)) {
            // Digits are accepted only where FLAG_DIGIT is set, as it is by '0', '9', '#', 'A',
            // 'a', '&' and 'C'.
            if ((mask & FLAG_DIGIT) == 0) {
               return null; // fail -- wrong character class for digits
            }
         }
         else if (ch == '+' || ch == '-') {
            if ((mask & FLAG_SIGN) == 0) {
               return null; // fail -- sign character not allowed
            }
         }
         else if (ch == ' ') {
            if ((mask & FLAG_SPACE) == 0) {
               return null; // fail -- space character not allowed
            }
         }
         else {
            if ((mask & FLAG_OTHER) == 0) {
               return null; // fail -- general character not allowed
            }
         }
         buffer.append(ch);
      }
      // Input left over after the last pattern position is rejected.
      if (next < inputLen) {
         return null; // fail -- input too long
      }
      return buffer.toString();
   }

   /**
    * Retrieves the value the user entered for this parameter, or <code>null
    * </code> if the current value of this parameter is invalid.
    * @return If this parameter has a valid value, a <code>String</code>
    * that represents the current value; otherwise, <code>null</code>
    * to indicate that this parameter has an invalid value.
    */
   public String getValue() {
      // The length limits apply to the raw text, before the mask may convert case. Both bounds are
      // inclusive.
      String val = inputField.getText();
      if (constrained) {
         int length = val.length();
         if (length < minLength || length > maxLength) {
            return null;
         }
      }
      if (pattern == null) {
         return val;
      }
      return matchPattern(val);
   }

   /**
    * Assigns the specified value to this parameter.
    * @param value The new value for this parameter.
    */
   public void setValue(String value) {
      inputField.setText(value);
   }

   /**
    * Causes the value of the parameter widget to receive the input focus.
    */
   public void focus() {
      // Selecting everything first lets the user's typing replace the current value.
      inputField.selectAll();
      inputField.requestFocus();
   }

   /**
    * Registers listeners that report text changes and action events
    * on the input field.
    */
   class ListenerRegistrar {
      public ListenerRegistrar() {
         inputField.addTextListener(
            new TextListener() {
               public void textValueChanged(TextEvent e) {
                  if (e.getID() == TextEvent.TEXT_VALUE_CHANGED) {
                     notifyValueChanged();
                  }
               }
            }
         );
         inputField.addActionListener(
            new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  notifyValueSet();
               }
            }
         );
      }
   }

}
