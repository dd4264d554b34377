/*
 * Walks the subdirectories of a directory and, in each one, reads a binary saved file with
 * DataInputStream, then writes a second text file beside it. Most of the saved data is read and
 * discarded: floats, ints, booleans, a long and strings stored as a char count followed by that
 * many chars. The reads follow a fixed order until two blocks of twenty strings are reached, and
 * the first fifteen of each block are written out as pairs. No field carries a tag, so one
 * misplaced read shifts every value after it. Every path and separator string passes through
 * gooBoo, which XORs characters against a five-position repeating key.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ResourceConverter
{
  
  /** For every subdirectory holding the saved file and not yet the converted one,
      skips over the saved state and writes the first 15 bookmark URL/title pairs
      to the converted file. */
  public static void convertFiles( )
  {
    File currDir = new File( gooBoo( "" ) );
    // listFiles returns null when the path is not a readable directory, which the loop guard below
    // treats as an empty listing.
    File[] resFiles = currDir.listFiles( );
    for( int i = 0; resFiles != null && i < resFiles.length; i++ )
    {
      if( resFiles[ i ].isDirectory( ) == false )
      {
        continue;
      }
      try
      {
        // Both names sit in the same subdirectory; requiring oldFile and rejecting an existing
        // newFile means each directory converts at most once and earlier output is never
        // overwritten.
        File oldFile = new File( resFiles[ i ].getAbsolutePath( ), gooBoo( "" ) );
        File newFile = new File( resFiles[ i ].getAbsolutePath( ), gooBoo( "" ) ) ;
        if( oldFile.exists( ) == false )
        {
          continue;
        }
        if( newFile.exists( ) == true )
        {
          continue;
        }
        // Opening out creates newFile at once, so a directory whose read later fails keeps that
        // file and is skipped on every later run.
        DataInputStream in = new DataInputStream( new FileInputStream( oldFile ) );
        DataOutputStream out = new DataOutputStream( new FileOutputStream( newFile ) );
        
        // Each length-prefixed string costs 4 bytes plus 2 per char, since readChar reads two
        // bytes; a count of 3 consumes 10 bytes.
        in.readFloat( );
        // Length-prefixed float array: the count is followed by that many 4-byte floats.
        int count = in.readInt( );
        for( int j = 0; j < count; j++ )
        {
          in.readFloat( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        in.readInt( );
        in.readInt( );
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        in.readBoolean( );
        in.readInt( );
        // Sixteen single-byte booleans follow, then fifteen ints.
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        // fifteen length-prefixed strings
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        // Twenty booleans sit between the two string groups.
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        in.readBoolean( );
        // five length-prefixed strings
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        in.readBoolean( );
        in.readBoolean( );
        // Sixteen ints follow the two booleans.
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        in.readInt( );
        // three length-prefixed strings
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        in.readInt( );
        // readLong consumes 8 bytes, unlike the 4-byte ints around it.
        in.readLong( );
        in.readBoolean( );
        in.readInt( );
        count = in.readInt( );
        for( int k = 0; k < count; k++ )
        {
          in.readChar( );
        }
        
        // Exactly twenty URLs are read because the saved layout holds twenty, even though only
        // fifteen are written; the titles follow directly after all twenty URLs.
        Vector bookMarkURLs = new Vector( 20 );
        for( int j = 0; j < 20; j++ )
        {
          String bookMarkURL = "";
          int bookMarkLength = in.readInt( );
          for( int k = 0; k < bookMarkLength; k++ )
          {
            // Characters are appended one by one, so a zero count yields an empty entry rather
            // than a skipped one.
            bookMarkURL = bookMarkURL + in.readChar( );
          }
          bookMarkURLs.add( bookMarkURL );
        }
        Vector bookMarkTitles = new Vector( 20 );
        for( int j = 0; j < 20; j++ )
        {
          String bookMarkTitle = "";
          int bookMarkTitleLength = in.readInt( );
          for( int k = 0; k < bookMarkTitleLength; k++ )
          {
            bookMarkTitle = bookMarkTitle + in.readChar( );
          }
          bookMarkTitles.add( bookMarkTitle );
        }
        // Entries 15 to 19 of both vectors are read only to keep the stream aligned and are then
        // dropped.
        for( int j = 0; j < 15; j++ )
        {
          String bookMarkURL = ( String ) bookMarkURLs.elementAt( j );
          // writeBytes keeps only the low byte of each char, so a char such as 0x0100 comes out as
          // the byte 0x00.
          out.writeBytes( bookMarkURL );
          out.writeBytes( gooBoo( "" ) );
          String bookMarkTitle = ( String ) bookMarkTitles.elementAt( j );
          out.writeBytes( bookMarkTitle );
          out.writeBytes( gooBoo( "" ) );
        }
        // Both streams are closed only when every read succeeds; on an IOException the catch below
        // leaves them open.
        out.close( );
        in.close( );
       
      }
      catch( IOException ioEx )
      {
        // a directory that can't be read or written is skipped
      }
    
    }
    
    
  }
  public static void main( String[] args )
  {
    convertFiles( );
  }
  /**
   * XOR is its own inverse, so applying gooBoo twice returns the original string.
   */
  private static String gooBoo( String foo )
  {
    // toCharArray gives a fresh array, so the caller's string is not altered.
    char[] fooChar = foo.toCharArray( );
    int fooLength = fooChar.length;
    for( int j = 0; j < fooLength; j++ )
    {
      // The key repeats every five characters; index 7 gives 7 % 5 = 2, so that char is XORed with
      // 'T'.
      switch( j % 5 )
      {
        case 0:
          fooChar[ j ] = ( char )( fooChar[ j ] ^ 'd' );
          break;
        case 1:
          fooChar[ j ] = ( char )( fooChar[ j ] ^ ' ' );
          break;
        case 2:
          fooChar[ j ] = ( char )( fooChar[ j ] ^ 'T' );
          break;
        case 3:
          fooChar[ j ] = ( char )( fooChar[ j ] ^ 'f' );
          break;
        default:
          // Index positions 4, 9, 14 and so on use the number 9 rather than a character.
          fooChar[ j ] =  ( char )( fooChar[ j ] ^ 9 );
      }
    }
    return new String( fooChar );
  }
}
