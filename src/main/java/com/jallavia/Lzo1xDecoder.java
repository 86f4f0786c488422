/*
 * Decompresses a stream of literal runs and back-reference matches from src into dst, reporting
 * the decoded length through dst_len and a status as the return value. A first byte above 17 opens
 * with a literal run. The main loop then alternates a literal run (token below 16) with match
 * copies, and each match may be followed by up to three literals counted by the low two bits of a
 * byte it consumed. Every copy is checked against the input and output bounds before it runs.
 * Decoding stops at the end-of-stream match, on the first bounds failure, or when a match would
 * reach before the start of dst.
 */
package com.jallavia;

public final class Lzo1xDecoder
{
    /**
     * decompress byte[] array
     */
    public static int decompress( byte[] src, int src_len,
            byte[] dst, IntHolder dst_len )
    {
        // Only the first min(src_len, src.length) bytes are read, so a src_len larger than the
        // array cannot index past it; output is bounded by the full dst length.
        final int ip_end = Math.min( src_len, src.length );
        final int op_end = dst.length;
        // Empty input decodes nothing, sets length 0 and returns -4, the code used everywhere
        // input runs out.
        if( ip_end < 1 )
        {
            dst_len.setValue( 0 );
            return -4;
        }

        // t holds the current token, and ip and op are the read and write positions; ip starts at
        // 1 because byte 0 is consumed here.
        int t = src[0] & 0xff;
        int op = 0;
        int ip = 1;

        int m_pos = 0;
        int m_len = 0;

        // state carries the result out of main_loop: a negative error code, or on the end marker
        // the match length field, which is checked after the loop.
        int state = 0;
        // Set after a leading run of 1 to 3 literals, whose next token is read as a match.
        boolean short_run = false;

        // A first byte above 17 means a leading literal run of t - 17 bytes; for example 20 gives
        // 3 literals and sets short_run.
        if( t > 17 )
        {
            t -= 17;
            short_run = t < 4;
            if( t > op_end - op )
            {
                dst_len.setValue( op );
                return -5;
            }
            // Using >= rather than > leaves at least one byte after the literals for the token
            // read below.
            if( t >= ip_end - ip )
            {
                dst_len.setValue( op );
                return -4;
            }
            do
            {
                dst[op++] = src[ip++];
            }
            while( --t > 0 );
            t = src[ip++] & 0xff;
            // After a run of 1 to 3 a token below 16 is a 2-byte match. After a longer run it
            // would be a 3-byte match 2049 or more back, before the start of dst.
            if( t < 16 && !short_run )
            {
                dst_len.setValue( op );
                return -6;
            }
        }

        main_loop:
        for( ;; )
        {
            if( t < 16 && !short_run )
            {
                // literal run
                if( t == 0 )
                {
                    // A zero token means an extended length: each following zero byte adds 255,
                    // then the first nonzero byte plus 15 is added. Token 0 followed by byte 5
                    // gives 15 + 5 = 20, then 23 after the +3 below.
                    for( ;; )
                    {
                        if( ip >= ip_end )
                        {
                            state = -4;
                            break main_loop;
                        }
                        if( src[ip] != 0 )
                            break;

                        t += 255;
                        ip += 1;
                        // The length is checked against remaining output on every 255 step, so a
                        // long stretch of zero bytes fails before t can grow without limit.
                        if( t > op_end - op )
                        {
                            state = -5;
                            break main_loop;
                        }
                    }
                    t += 15 + ( src[ip++] & 0xff );
                }
                // A plain token t in 1..15 thus means t + 3 literals, so 1 gives 4.
                t += 3;
                if( t > op_end - op )
                {
                    state = -5;
                    break main_loop;
                }
                if( t >= ip_end - ip )
                {
                    state = -4;
                    break main_loop;
                }
                do
                {
                    dst[op++] = src[ip++];
                }
                while( --t > 0 );

                // Right after a literal run, a token below 16 is a 3-byte match, not another
                // literal run.
                t = src[ip++] & 0xff;
                if( t < 16 )
                {
                    // three byte match right after a literal run
                    if( ip >= ip_end )
                    {
                        state = -4;
                        break main_loop;
                    }
                    // The distance is 2049 + (t >> 2) + (next byte << 2) back from op; t = 4 with
                    // next byte 1 gives 2049 + 1 + 4 = 2054.
                    m_pos = op - 2049;
                    m_pos -= t >> 2;
                    m_pos -= ( src[ip++] & 0xff ) << 2;
                    if( m_pos < 0 )
                    {
                        state = -6;
                        break main_loop;
                    }

                    m_len = 3;
                    if( m_len > op_end - op )
                    {
                        state = -5;
                        break main_loop;
                    }
                    do
                    {
                        dst[op++] = dst[m_pos++];
                    }
                    while( --m_len > 0 );

                    // The token is now two bytes back from ip, and its low two bits give 0 to 3
                    // trailing literals; zero means the next byte is a fresh token for main_loop.
                    t = src[ip - 2] & 3;
                    if( t == 0 )
                    {
                        if( ip >= ip_end )
                        {
                            state = -4;
                            break main_loop;
                        }
                        t = src[ip++] & 0xff;
                        // Restarts main_loop with the new token, so it can begin another literal
                        // run.
                        continue;
                    }

                    if( t > op_end - op )
                    {
                        state = -5;
                        break main_loop;
                    }
                    if( t >= ip_end - ip )
                    {
                        state = -4;
                        break main_loop;
                    }
                    do
                    {
                        dst[op++] = src[ip++];
                    }
                    while( --t > 0 );
                    t = src[ip++] & 0xff;
                }
            }
            // short_run only affects the first token after the leading run, so it is cleared
            // before any match is decoded.
            short_run = false;

            // match copy, followed by up to three trailing literals
            for( ;; )
            {
                // Tokens 64..255 give length (t >> 5) + 1 after the +2 below and distance 1 + ((t
                // >> 2) & 7) + (next byte << 3). For example t = 68 with next byte 2 gives length
                // 3 and distance 1 + 1 + 16 = 18.
                if( t >= 64 )
                {
                    if( ip >= ip_end )
                    {
                        state = -4;
                        break main_loop;
                    }
                    m_pos = op - 1;
                    m_pos -= ( t >> 2 ) & 7;
                    m_pos -= ( src[ip++] & 0xff ) << 3;
                    m_len = ( t >> 5 ) - 1;
                }
                else
                if( t >= 32 )
                {
                    // Tokens 32..63 give length (t & 31) + 2, where 0 means an extended length:
                    // zeros add 255 each, then 31 plus the next byte. The distance is 1 + (first
                    // byte >> 2) + (second byte << 6), a little-endian 16-bit field without its
                    // low two bits.
                    m_len = t & 31;

                    if( m_len == 0 )
                    {
                        for( ;; )
                        {
                            if( ip >= ip_end )
                            {
                                state = -4;
                                break main_loop;
                            }
                            if( src[ip] != 0 )
                                break;

                            m_len += 255;
                            ip += 1;
                            if( m_len > op_end - op )
                            {
                                state = -5;
                                break main_loop;
                            }
                        }
                        m_len += 31 + ( src[ip++] & 0xff );
                    }
                    // Both distance bytes must be present before they are read.
                    if( ip_end - ip < 2 )
                    {
                        state = -4;
                        break main_loop;
                    }
                    m_pos = op - 1;
                    m_pos -= ( src[ip++] & 0xff ) >> 2;
                    m_pos -= ( src[ip++] & 0xff ) << 6;
                }
                else
                if( t >= 16 )
                {
                    // Tokens 16..31: bit 3 of t adds 16384 (8 << 11) to the distance, the length
                    // is (t & 7) + 2 with the same extension scheme based on 7, and a further
                    // 0x4000 is taken off below.
                    m_pos = op;
                    m_pos -= ( t & 8 ) << 11;
                    m_len = t & 7;
                    if( m_len == 0 )
                    {
                        for( ;; )
                        {
                            if( ip >= ip_end )
                            {
                                state = -4;
                                break main_loop;
                            }
                            if( src[ip] != 0 )
                                break;

                            m_len += 255;
                            ip += 1;
                            if( m_len > op_end - op )
                            {
                                state = -5;
                                break main_loop;
                            }
                        }
                        m_len += 7 + ( src[ip++] & 0xff );
                    }
                    if( ip_end - ip < 2 )
                    {
                        state = -4;
                        break main_loop;
                    }
                    m_pos -= ( src[ip++] & 0xff ) >> 2;
                    m_pos -= ( src[ip++] & 0xff ) << 6;
                    // A zero distance field here is the end marker; state takes m_len, and only 1
                    // (token 17 followed by two zero bytes) is accepted as success after the loop.
                    if( m_pos == op )
                    {
                        // end of stream marker
                        state = m_len;
                        break main_loop;
                    }
                    m_pos -= 0x4000;
                }
                else
                {
                    // A token below 16 here follows trailing literals or a leading run of 1 to 3.
                    // It is a 2-byte match at distance 1 + (t >> 2) + (next byte << 2).
                    if( ip >= ip_end )
                    {
                        state = -4;
                        break main_loop;
                    }
                    // m_len starts at 0 so that the shared +2 below gives a 2-byte match.
                    m_pos = op - 1;
                    m_pos -= t >> 2;
                    m_pos -= ( src[ip++] & 0xff ) << 2;
                    m_len = 0;
                }

                // Every match kind shares this check: a distance reaching before dst index 0 ends
                // decoding with -6.
                if( m_pos < 0 )
                {
                    state = -6;
                    break main_loop;
                }

                m_len += 2;
                if( m_len > op_end - op )
                {
                    state = -5;
                    break main_loop;
                }
                // Copies byte by byte from earlier output, so a distance shorter than the length
                // repeats freshly written bytes; distance 1 with length 5 writes one byte five
                // times.
                do
                {
                    dst[op++] = dst[m_pos++];
                }
                while( --m_len > 0 );

                // For one-byte-distance matches the byte two before ip is the token itself, and
                // for the others it is the first distance byte; its low two bits count the
                // trailing literals.
                t = src[ip - 2] & 3;
                // With no trailing literals, the match loop is left and a fresh token is read,
                // which may begin a literal run.
                if( t == 0 )
                    break;

                if( t > op_end - op )
                {
                    state = -5;
                    break main_loop;
                }
                if( t >= ip_end - ip )
                {
                    state = -4;
                    break main_loop;
                }
                do
                {
                    dst[op++] = src[ip++];
                }
                while( --t > 0 );
                // After 1 to 3 trailing literals the next token stays in the match loop, where a
                // value below 16 is a 2-byte match.
                t = src[ip++] & 0xff;
            }

            // Another token must follow; running out here without an end marker gives -4.
            if( ip >= ip_end )
            {
                state = -4;
                break main_loop;
            }
            t = src[ip++] & 0xff;
        }

        final int in_len = ip;
        final int out_len = op;

        // dst_len gets the bytes written even on failure, so a caller can see how far decoding
        // got.
        dst_len.setValue( out_len );

        // state is non-negative only after the end marker. Success also needs the consumed byte
        // count to equal src_len exactly.
        if( state >= 0 )
        {
            if( in_len < src_len )
            {
                // not all input data has been used
                state = -8;
            }
            else
            if( in_len > src_len )
            {
                // the source data may have been broken
                state = -4;
            }
            else
            {
                // EOF marker exist
                if( state != 1 )
                    // EOF marker missing
                    state = -1;
                else
                    // succeed
                    state = 0;
            }
        }

        return state;
    }

}
