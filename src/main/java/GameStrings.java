/**
 * Static text tables: hints, story, dialogue, skill, item and reward descriptions.
 */
public final class GameStrings {
    /**
     * Twenty-nine hint strings, indices 0 to 28. The field is not final, so any code can replace
     * the whole array, and a reference copied elsewhere keeps pointing at the old array after
     * that. The elements can also be overwritten in place, as with every array in this class.
     * Indices 13, 14 and 15 hold the identical string, so a lookup by content cannot tell them
     * apart and callers must go by index. Several entries name keypad keys inside the text (0, 7,
     * 4/6, 1/2/3, 8, 5, 7/9/0, *), so a change to key handling leaves these strings out of step
     * unless they are edited as well.
     */
    public static String[] skillHints = { "Đâm về phía trước, sử dụng [Cuồng phong] ( thỏa thuận ngầm phím 0) kĩ năng, có thể thông qua.", "sử dụng [anh bụi] ( phím 7) kĩ năng, trong 1 thời gian ngắn không bị phát hiện, nhưng tấn công và kĩ năng làm bạn hiện thân, trừ khi thắt cổ từ phía sau lưng",
            "Lợi dụng ... vật có thể leo núi, nhưng khi bắt đầu tấn công hoặc bị thương sẽ bị rơi xuống", "Những môn phái khác lợi dụng mở cửa mới hoạt động được, mở cửa tấn công có thể gây kích động", "Chú ý khi xuất hiện lá chắn binh lính, bọn chúng sẽ tự động phòng ngự khi bạn tấn công, sau lưng anh ta thay đổi thái độ rất nhanh đó là điểm yếu của anh ta.", "Giá trị sinh mạng của hổ là đặt giữa bức họa,đang không ngừng hạ xuống,trước khi biến đổi hình dạng bạn nhất định phải giải cứu được anh ta!", "[huyền băng]kỹ năng đóng băng kẻ địch,bạn có thể lợi dụng  băng để tấn công.",
            "Bạn đã vào phủ lý,nếu bị vệ binh phát hiện ,tất cả vệ binh phủ lý sẽ canh phòng nghiêm ngặt,góp ý nên sử dụng nhiều[ảnh bụi]kỹ năng!", "Vị trí trọng lực sẽ kích hoạt cửa,bạn có thể dùng[huyền băng]kỹ năng đóng băng quân địch,thời gian mở cửa càng nhiều!", "Bạn đã vào phủ triệu,nếu bị vệ binh phát hiện,thủ lĩnh bên địch sẽ đề cao cảnh giác,góp ý nên sử dụng nhiều[ảnh bụi]kỹ năng.",
            "Đây là cấm địa của bộ tộc,nên chú ý mắt thần của cấm địa.nếu dừng thời gian quá lâu sẽ bị kẻ địch công kích.", "Trước tiên bạn không được làm thương bọn binh lính này,cầu kiến long thần trừ ác mới là việc chính,góp ý nên sử dụng nhiều kỹ năng[ảnh bụi]", "Ấn phím*kiểm tra bản đồ nhỏ,sẽ giúp ích rất nhiều cho hành động của bạn.", "Chú ý các bản mầu tím,sau khi chạy sẽ biến mất.", "Chú ý các bản mầu tím,sau khi chạy sẽ biến mất.",
            "Chú ý các bản mầu tím,sau khi chạy sẽ biến mất.", "Người chơi mới có bắt đầu chơi  không", "phím 4,6 để kiểm soát chuyển động của nhân vật,, điều chỉnh nhân vật theo chiều vị trí ngón trỏ", "Ấn phím 1/2/3 để nhảy,hãy điều chỉnh nhân vật theo chiều vị trí ngón trỏ",
            "Tại cửa ải thu được tiền vàng,đủ 50 vàng thì có thể đổi các giải thưởng", "Đơn thuốc mầu xanh phía trước là bảo vật có thể trực tiếp lên cấp nhân vật,các cửa còn rất nhiều đợi bạn đi sưu tập", "Ấn phím 8 ngồi xổm,ấn phím 8 2 lần để tiếp tục,nhân vật có thể trực tiếp rơi từ đài xuống.",
            "Ấn phím 5 để tấn công quân địch", "Sau khi kẻ địch chết linh hồn của bọn chúng sẽ tự động bị hút vào hộp,dùng[nâng cấp vũ khí] nâng cấp các loại năng lượng ,chọn[ấn thạch cứng có thể nhìn thấy[nâng cấp vũ khí]",
            "Lúc bạn tiếp cận gần kẻ thù,nếu cảnh báo xuất hiện[ấn phím 5],thì có thể hành động tấn công kẻ thù", "Ấn phím 7/9/0 để ra chưởng.người chơi có thể tại{kỹ năng vật phẩm}tự định 3 loại kỹ năng,{ấn thạch cứng có thể nhìn thấy{kỹ năng vật phẩm}",
            "Sử dụng[huyền băng] kỹ năng(ấn phím 9 mặc định) ,tiêu diệt quân địch này", "Game thủ hoàn thành  trò chơi,còn nhiều nội dung đặc sắc đợi bạn khám phá","KHông có thông tin lưu trữ..."
    };
    /**
     * Sixteen free-standing tip strings, indices 0 to 15, read by position, with no companion
     * array of the same length in this class. The reference is final, but the elements can still
     * be reassigned at runtime, since Java arrays are mutable regardless of the field's modifier.
     * Bracketed skill names such as [Chấn lôi] and [Cuồng phong] appear as plain text here, the
     * same way they do in skillHints, so renaming a skill means editing both tables by hand.
     */
    public static final String[] skillLore = { "THắt cổ kẻ thù từ sau lưng;có thể thu được rất nhiều kinh nghiệmvà mạng", "Sau khi qua cửa thì người chơi nhận được ngọc thạch,sau  khi khảm nạm tăng thêm các loại thuộc tính", "Cửa càng cao thì càng thu được nhiều phần thưởng và ngọc thạch cao cấp", "ẤN phím *,mở bản đồ nhỏ ,giúp bạn hiểu rõ hơn về các cửa", "kỹ năng[ảnh bụi],giúp bạn trải nghiệm những tình huống nguy hiểm khi làm thích khách",
            "[Chấn lôi]kỹ năng,tạocho bạn cảm giác sở hữu sức mạnh của thiên thần", "[Cuồng phong]kỹ năng,tạo cho bạn lãnh hội cảm giác thoắt ẩn thoắt hiện", "[Huyền băng]và[viêm liệt]kỹ năng,trải nghiệm hỏa băng tạo cho bạn cảm giác sảng khoái", "Phá vỡ bức tường ảo,trong mật thất sẽ có bảo vật", "Sưu tập tiền vàng và linh đan trong các cửa,đối với các cửa có giá trị đề cao rất lớn",
            "Thời gian qua cửa,số thắt cổ,số giết địch,đối với  các cửa cũng ảnh hưởng rất lớn", "Sau khi giết địch thì thu được linh hồn,có thể nâng cấp các loại năng lượng của vũ khí và giáp", "BÌNH máu và bình màu xanh sẽ tự động sử dụng,bạn có thể [kỹ năng vật phẩm]ấn định thời gian sử dụng", "Năng lượng của nhân vật trong trò chơi sẽ tự động hồi phục", "Ngọc thạch phân thành 1sao,2sao và 3 sao .ngọc thạch 3 sao la cao cấp nhất",
            "Đánh giá các cửa,từ thấp đến cao;[nghịch thiên].[phong thần],[bá khí],[cường hãn]và[bình thường]" };
    /**
     * Ten story entries, the same count as questTitles and questGoals. Entry k of each of the
     * three arrays concerns the same stage; for example, index 2 of all three is about Hổ. Unlike
     * those two arrays, this field is not final, so the array object itself can be swapped out by
     * other code while their lengths stay fixed, and the ten-entry match then holds only if the
     * replacement also has ten entries.
     */
    public static String[] storyIntro = { "BáThiên:1 kẻ đạo tặc giết người như cỏ giác,sau khi theo dõi 3 ngày 3 đêm,Phong đã tìm ra sào huyệt của hắn.", "Vua Quốc Bình Xuyên: 1 tổ chức chuyên diệt tộc. Đầu tháng, hắn ở trên đỉnh núi dùng NgọcThị cúng tế.", "Hổ Ca: anh trai Tuyết Nhi, bị người Tần bắt giữ để moi thông tin mật về bộ lạc. Cần phải tìm được Hổ và cứu anh ấy.",
            "Lý khải: tên đạo tặc gian ác Ngọc Thị nương náu tại nước Sở, muốn giết hắn phải thận trọng & bí mật.", "Ngọc Thị đang được vua Tần cất giữ dưới lòng đất sâu. Liệu có đoạt lại được Ngọc Thị thì phải xem khả năng của Phong.",
            "Chân tướng của sự việc đã rõ, Phong phải nhanh chóng giải quyết đám thuộc hạ của Triệu Mục mới có thể giải cứu Tuyết Nhi.", "Phong tìm đến Triệu Mục phủ, không còn nhiều thời gian nữa,tính mạng của Tuyết Nhi đang ngàn cân treo sợi tóc.", "Phong &Tuyết Nhi tìm đến bộ tộc Khoa Lan, hy vọng có thể ngăn chặn được thế lực của Triệu Mục & giành lại ngọc thị.",
            "NgọcLongSơn của rồng thần có thể đối phó được lực lượng của Phong Tiến với hy vọng được rồng thần giúp đỡ.", "Sau khi được sự chúc phúc của thần mặt trời, Phong đã đạt được sức mạnh để đối phó với Triệu Mục. Cuộc chiến bắt đầu." };
    /**
     * Ten short stage titles. questGoals holds a second wording of each one in the same order. For
     * example, entry 0 of both names BÁ THIÊN as the target and entry 9 of both names Triệu Mục,
     * so an index valid here is valid there.
     */
    public static final String[] questTitles = { "Giết bá thiên", "Giết vua bình xuyên ,tìm ngọc thị", "Trước khi Hổ chết phải cứu được Hổ", "Giết LÝ KHẢI,tìm lai ngọc thị", "Cướp lại ngọc thị", "Tiêu diệt bao vây quân địch", "Vào phủ Triệu Mục cứu Tuyết Nhi", "Ngăn chặn triệu mục đạt được sức mạnh", "tìm phương pháp để tiêu diệt ác quỉ", "Giết triệu mục" };
    /**
     * Java zero-fills all 204 slots when the array is created. Only the slots set in the static
     * block below become non-zero, with values from 1 to 10. The array runs in step with
     * dialogueLines, which has 202 entries, so slot k describes dialogue line k and every index
     * valid there is also valid here. At the same index, lines by one speaker share a value: 0
     * goes with Phong, 1 with Bá thiên, 2 with the old man, 3 with Tuyết Nhi, 4 with Nam tử, 5
     * with Vua Bình Xuyên, 6 with Hổ, 7 with Lý Khải, 8 with Triệu Mục, 9 with Long Thần and 10
     * with Đốc Quân.
     */
    public static final int[] speakerKinds = new int[204];

    static {
        // Static initializers run in source order, so by this point speakerKinds already holds its
        // 204 zeros. Moving this block above the field declaration would not compile, because the
        // array would be read through its simple name before it is declared. Slots 0, 2, 4, 6, 8
        // and 11 get 1 here, matching Bá thiên's lines in the opening exchange. Slots 1, 3, 5, 7,
        // 9 and 10 keep 0 for Phong's replies; 9 and 10 are two Phong lines in a row.
        speakerKinds[0] = 1;
        speakerKinds[2] = 1;
        speakerKinds[4] = 1;
        speakerKinds[6] = 1;
        speakerKinds[8] = 1;
        speakerKinds[11] = 1;
        // Value 2 covers the old man's lines between 13 and 30. Slots 24 and 25 are both set
        // because he speaks twice in succession there. Slots 26 and 27 stay 0 because Phong speaks
        // twice in succession right after him.
        speakerKinds[13] = 2;
        speakerKinds[15] = 2;
        speakerKinds[17] = 2;
        speakerKinds[20] = 2;
        speakerKinds[22] = 2;
        speakerKinds[24] = 2;
        speakerKinds[25] = 2;
        speakerKinds[28] = 2;
        speakerKinds[30] = 2;
        // From 32 to 48, the values alternate 3 and 4 on every index with no zero slot between
        // them, matching a strict back-and-forth between Tuyết Nhi (3) and Nam tử (4). Slot 49
        // stays 0 for the Phong line that follows.
        speakerKinds[32] = 3;
        speakerKinds[33] = 4;
        speakerKinds[34] = 3;
        speakerKinds[35] = 4;
        speakerKinds[36] = 3;
        speakerKinds[37] = 4;
        speakerKinds[38] = 3;
        speakerKinds[39] = 4;
        speakerKinds[40] = 3;
        speakerKinds[41] = 4;
        speakerKinds[42] = 3;
        speakerKinds[43] = 4;
        speakerKinds[44] = 3;
        speakerKinds[45] = 4;
        speakerKinds[46] = 3;
        speakerKinds[47] = 4;
        speakerKinds[48] = 3;
        // Value 5 is set on the even slots 50 to 64 only. The odd slots between them stay 0, so
        // this exchange alternates with Vua Bình Xuyên on the even indices and Phong on the odd
        // ones.
        speakerKinds[50] = 5;
        speakerKinds[52] = 5;
        speakerKinds[54] = 5;
        speakerKinds[56] = 5;
        speakerKinds[58] = 5;
        speakerKinds[60] = 5;
        speakerKinds[62] = 5;
        speakerKinds[64] = 5;
        // Value 6 appears at 67, 69 and 71, and again much later at 128. A value stands for a
        // speaker rather than a scene, so it can recur far from its first use.
        speakerKinds[67] = 6;
        speakerKinds[69] = 6;
        speakerKinds[71] = 6;
        // Value 3 returns at 72, the same value used in the 32 to 48 run. The speaker prefix of
        // dialogueLines[72] is spelled differently from Tuyết Nhi's other lines, yet the slot
        // still carries her value, so the number rather than the text prefix identifies the
        // speaker.
        speakerKinds[72] = 3;
        speakerKinds[74] = 3;
        speakerKinds[76] = 3;
        speakerKinds[78] = 3;
        speakerKinds[80] = 3;
        speakerKinds[82] = 3;
        speakerKinds[84] = 3;
        speakerKinds[86] = 3;
        speakerKinds[88] = 3;
        speakerKinds[90] = 3;
        speakerKinds[92] = 3;
        speakerKinds[94] = 3;
        speakerKinds[96] = 3;
        speakerKinds[98] = 3;
        speakerKinds[100] = 3;
        speakerKinds[102] = 3;
        // Value 7 is used only at 105 and 107. Slots 103, 104, 106 and 108 stay 0 around them for
        // Phong.
        speakerKinds[105] = 7;
        speakerKinds[107] = 7;
        speakerKinds[110] = 3;
        speakerKinds[112] = 3;
        speakerKinds[114] = 3;
        speakerKinds[116] = 3;
        speakerKinds[118] = 3;
        speakerKinds[120] = 3;
        // Value 8 appears at 122, 123, 125 and 126. Adjacent set slots such as 122 and 123 mean
        // two consecutive lines by the same speaker, just as consecutive zero slots mean two Phong
        // lines in a row.
        speakerKinds[122] = 8;
        speakerKinds[123] = 8;
        speakerKinds[125] = 8;
        speakerKinds[126] = 8;
        speakerKinds[128] = 6;
        speakerKinds[131] = 3;
        speakerKinds[133] = 3;
        speakerKinds[135] = 3;
        // Value 1 comes back at 136, 138 and 140 for a later exchange with Bá thiên, and again at
        // 184 and 186.
        speakerKinds[136] = 1;
        speakerKinds[138] = 1;
        speakerKinds[140] = 1;
        // Value 9 appears at 141, 143, 145, 146 and 147. The last three are consecutive, so the
        // speaker has three lines in a row there, and no zero slot falls between them.
        speakerKinds[141] = 9;
        speakerKinds[143] = 9;
        speakerKinds[145] = 9;
        speakerKinds[146] = 9;
        speakerKinds[147] = 9;
        speakerKinds[148] = 8;
        speakerKinds[150] = 8;
        speakerKinds[152] = 8;
        speakerKinds[154] = 8;
        speakerKinds[156] = 8;
        speakerKinds[157] = 8;
        speakerKinds[160] = 3;
        speakerKinds[162] = 3;
        speakerKinds[164] = 3;
        speakerKinds[166] = 3;
        speakerKinds[168] = 3;
        speakerKinds[170] = 3;
        speakerKinds[171] = 3;
        speakerKinds[173] = 3;
        speakerKinds[175] = 3;
        speakerKinds[177] = 3;
        speakerKinds[178] = 3;
        speakerKinds[180] = 3;
        speakerKinds[182] = 3;
        speakerKinds[184] = 1;
        speakerKinds[186] = 1;
        // Value 10 runs from 187 to 199, and 199 is the last slot this block sets. Slots 200 to
        // 203 therefore keep 0: slots 200 and 201 line up with Phong's final two dialogue lines,
        // and slots 202 and 203 have no dialogue line at that index.
        speakerKinds[187] = 10;
        speakerKinds[189] = 10;
        speakerKinds[191] = 10;
        speakerKinds[194] = 10;
        speakerKinds[196] = 10;
        speakerKinds[199] = 10;

        // Tables built here but never used
        String[] overturnLabels = { "Đều lật đổ", "" };
        // These five names match bracketed skill names that appear inside the skillHints and
        // skillLore text, for example [Cuồng phong]. The table-level strings are separate
        // literals, so nothing here feeds into them.
        String[] skillNames = { "Cuồng phong", "chấn lôi", "huyền băng", "hỏa thần", "ảnh bụi" };
        (new String[1])[0] = "Ngọc thạch năng lượng 1 sao";
        // All three arrays in this block are locals and go out of scope when the block ends, so
        // the speakerKinds assignments are the block's only lasting effect.
        String[] fillerLines = { "oskldfjlsfsdf", "werwkgsdv", "sdfoslfjlsf" };
    }

    /**
     * There are 202 entries, indices 0 to 201, addressed in step with speakerKinds. Most entries
     * put a speaker name before a colon, but some use a semicolon, a comma or other marks (for
     * example "BÁ THIÊN ;" at index 11 and "HỔ," at index 69). The casing of names also varies
     * from line to line. The text prefix therefore cannot serve as a key, while speakerKinds at
     * the same index gives the speaker as a number. Entries 86 and 102 contain a tab escape inside
     * the sentence.
     */
    public static final String[] dialogueLines = {"Bá thiên:phong,ngươi và ta hôm nay nhất định phải có người sống kẻ chết,hà tất?", "Phong:lấy tiền của hắn và cho hắn biến mất  đây là nguyên tắc của sát thủ", "BÁ thiên:mẹ kiếp,cần tiền nói sớm ,lão tử có thừa,muốn bao nhiêu?", "PHONG:nhưng ta lại có 1 nguyên tắc:cầm những gì nên cầm,giết kẻ đáng giết", "BÁ thiên:ngươi cho rằng có thể giết được ta?", "PHONG:chắc thắng trong tầm tay", "BÁ thiên:điên cuồng.lão tử hôm nay sẽ đánh bại ngươi",
            "PHONG :haha,xem ra ngươi thua rồi", "BÁ thiên: thua dưới tay của thiên hạ đệ nhất sát thủ ,ta cũng xem như không mất mặt,nhưng trước khi chết ta có 1 thỉnh cầu ,có thể để ta tự kết liễu", "PHONG :được ta chấp thuận,khỏi bẩn tay của t", "PHONG:tên khốn", "BÁ THIÊN ;ha....ha.....ta muốn ngươi cùng ta xuống hoàng tuyền", "PHONG:ngươi thật là bỉ ổi;đi chết đi", "ông lão:người thanh niên,cậu đã tỉnh rồi a", "PHONG:ông lão,xin hỏi đây là nơi nào?", "ÔNG lão; đây là lò thuốc của ta ,ta lên núi hái thuốc ,phát hiện cậu bị thương,liền mang cậu về đây.", "PHONG;đa tạ lão bá đã cứu giúp,lão bá chỉ thấy 1 mình ta a?", "ông lão:đúng vậy,lúc ta phát hiện cậu bị thương rất nặng,cậu hôn mê đã 7 ngày", "Phong {suy nghĩ}:chẳng nhẽ bá thiên chưa chết sao?không được ,ta phải nhanh chóng ra khỏi đây,không thể làm liên lụy đến lão bá", "Phong;lão bá vết thương của cháu đã đỡ nhiều rồi,vậy không làm phiền bác nữa", "Ông lão:đừng vội,mặc dù vết thương ngoài của cậu đã lành,nhưng nội thương bên trong  nghiêm trọng,chỉ còn lại kỹ năng[Cuồng phong],mà truy phong kiếm chỉ còn lại một phần công lực", "PHONG:làm sao có thể như vậy được", "ÔNG lão;phải,đối với 1 thiên hạ sát thủ mà nói.đây là việc rất đau khổ", "PHONG:   ông lão ,hóa ra ông sớm đã biết ta là ai...", "Ông lão:ha ha.may rằng cậu hành sự anh minh lỗi lạc,nếu không ta đã không cứu cậu", "Ông lão:ở thời thế hỗn loạn này,cậu suốt ngày đánh đánh giết giết,là vì cái gì?sống bình an qua ngày có phải là tốt hơn không?", "Phong{suy nghĩ}:....cho dù võ công của ta có cao hơn nữa,đối với thời thế hỗn loạn này,vẫn không có tác dụng gì", "Phong:đa tạ lão bá đã chỉ dạy,nhưng cháu vẫn còn việc phải làm,xin lão bá cho biết đại danh đại Tính,sau này nhất định sẽ báo đáp ơn cứu mạng", "Ông lão:ha ha,cậu nghĩ 1 ông lão ở ẩn nơi hoang phu nay,trông chờ ơn báo đáp của người khác sao,không cần đâu ,người thanh niên.", "PHONG:NẾU đã như vậy,đây là miếng ngọc bội của cháu,xin bá bá hãy nhận cho cháu,sau này bá bá gặp chuyện gì đến chỗ cháu,chỉ cần dựa vào miếng ngọc này ,cháu sẽ giúp hết sức mình,bá bá hãy xem như đây là 1 món quà nhỏ của cháu dành cho bá bá", "Ông lão:được rồi, được rội nếu cậu đã nói vậy thì ta xin nhận,vết thương của cậu,vẫn chưa lành hẳn phải hết sức cẩn thận đó", "PHONG:DẠ,cháu nhớ rồi,vậy xin cáo từ", "TUYẾT NHI:xin hỏi có phải phong sống ở đây?", "Nam tử:.......", "Tuyết nhi: ta là tuyết nhi,là cháu gái của tộc trưởng bộ tộc khoa lan.bộ tộc mông cổ đã tấn công bộ tộc của chúng tôi ,giết chết tộc trưởng của chúng tôi,cướp đi  [ngọc thị].tôi hi vọng tìm được phong để giúp tôi trả mối thù này và tìm lại [ngọc thị],phục hồi lại bộ tộc.",
            "Nam tử:xin lỗi cô nương,phong đã không còn ở đây,cô lương hãy đi tìm người tài giỏi khác đi", "TUYẾT nhi:không đúng;huynh là phong.ta có thể cảm nhận được kiếm khí trên người của huynh", "Nam tử:.......", "TUYẾT NHI:huynh chẳng nhẽ không màng đến thế sự thật sao?", "Nam tử:xin lỗi,tôi thưc sự không phải là phong mà cô cần tìm.", "TUYẾT nhi:huynh vẫn còn nhớ miếng ngọc bội này chứ?", "Nam tử: miếng ngọc này,cô từ đâu mà có được?", "TUYẾT NHI:CHẲNG nhẽ không phải năm xưa khi ông cứu hunh ,không phải huynh đã tặng miếng ngọc này cho ông sao?", "Nam tử:ông cô,thật không ngờ lão bá bá năm xưa cứu ta là tộc trưởng của bộ tộc", "TUYẾT nhi; đúng vậy,trước lúc ông muội qua đời đưa muội miếng ngọc này,bảo muộiphải đi tìm huynh và chỉ có huynh mới có thể giúp bộ tộc muội phục hồi...", "Nam tử:....xin hãy yên tâm,lời hứa của ta từ trước đến nay 1 lời hứa đáng giá ngàn vàng.cô muốn ta giúp như thế nào?",
            "TUYẾT NHI:muội sẽ đi tìm manh mối trước ,sau đó sẽ thông báo cho huynh sau,mọi thông tin muội sẽ viết ở [cửa giới thiệu]", "Nam tử :được.huynh sẽ chờ tin tức của muội,yên tâm muội hãy giao trọng trách cho ta", "TUYẾT nhi:bộ tộc muội được cứu rồi,cám ơn huynh,phong đại ca,VẬY muội đi trước", "PHONG:truy phong kiếm,xem ra ta và người phải tái xuất giang hồ rồi...", "Vua bình xuyên :ngươi muốn gì?", "Phong:muốn lấy mạng ngươi", "VUA bình xuyên:tại sao?", "PHONG:thảm sát bộ tộc khoa lan,có phần của ngươi không?", "VUA bình xuyên:...hóa ra là vậy,cái gì đến cuối cùng cũng đến", "PHONG:xem ra ngươi chính là kẻ chủ mưu,vậy thì chịu chết đi", "VUA bình xuyên:ngươi...ngươi rốt cục là ai?", "PHONG:phong", "VUA bình xuyên:người chính là phong thích khách 5 năm trước ...vậy ta thua không hối tiếc", "PHONG:hãy đem[ngọc thị]trong tay ngươi cho ta", "VUA bình xuyên:ha ha....nếu[ngọc thị]trong tay ta là thật ,thì liệu ngươi có thể đánh bại được ta không?",
            "Phong:?ngươi nói sao", "Vua bình xuyên:[ngọc thị]bị người khác cướp đi là thật", "PHONG:là ai?", "VUA bình xuyên:là...", "PHONG:đáng ghét", "phong:huynh có phải là anh trai của tuyết nhi,hổ??", "HỔ:tuyết nhi?.....đúng ,đúng, đúng,ta chính là hổ,mau cứu ta", "PHONG:huynh còn chịu được không?", "HỔ,ta còn có thể chịu được", "PHONG:vậy chúng ta cùng xông ra ngoài,tuyết nhi sẽ phái người đến tiếp ứng chúng ta.", "HỔ:được.", "Phong nhi:cám ơn phong đại ca đã giúp muội giết chết kẻ thù và cứu thoát anh trai muội.", "PHONG:không có gì,đây là trách nhiệm của ta", "TUYẾT NHI:muội bây giờ không còn chỗ dựa nào cả,chỉ còn huynh phong đại ca", "PHONG:muội yên tâm,huynh sẽ thay ông muội chăm sóc cho muội.", "TUYẾT NHI: cám ơn huynh.", "PHONG:ừ,tuyết nhi,muội đã bao giờ nghĩ sẽ bỏ qua mọi oán thù ?", "TUYẾT NHI;?TẠI SAO?", "PHONG:giết người không phải cách giải guyết vấn đề tốt nhất", "Tuyết NHI:VẬY theo phong đại ca như thế nào là tốt nhất?", "PHONG:tìm lại [ngọc thị],khôi phục lại bộ tộc ,giúp bộ tộc có một cuộc sống ổn định,đây chính là nguyện vọng lớn nhất của ông muội,oan oan tương báo ,oán hận sẽ không bao giờ kết thúc.", "TUYẾT NHI:không,,muội không để ông muội và dân tộc của muội chết 1 cách vô ích.muội sẽ cho bọn chúng máu phải trả bằng máu,kể cả mất đi tính mạng,muội cũng chấp nhận", "PHONG:...", "TUYẾT NHI:phong đại ca,chẳng nhẽ huynh không muốn giúp muội?",
            "PHONG:.....lời ta đã hứa nhất định ta sẽ giữ lời,nhưng tuyết nhi,muội hãy hứa với ta,sau khi giết chết được 3 kẻ thù,thì hãy ổn định lại bộ tộc,đừng gây thêm hận thù.", "UYẾT NHI:ừ ta hứa với huynh.à đúng rồi phong đại ca,muội đã điều tra \tđược tung tích của 2 kẻ chủ mưu,hắn tên là lý khải ,hắn cũng chính là kẻ đã lấy trộm[ngọc thị]từ vua bình xuyên.nhưng bây giờ hắn đã lương nhờ nước sở,sau khi nghe tin vua bình xuyên bị giết ,phủ của hắn canh chừng rất nghiêm ngặt.", "PHONG:ta biết rồi,hãy giao việc này cho ta,hi vọng mọi việc nhanh chóng kết thúc...", "TUYẾT nhi:cám ơn phong đại ca đã giúp muội giết chết kẻ thù,và cứu thoát anh trai muội.", "PHONG:không có gì,đây cũng là trách nhiệm của ta", "TUYẾT NHI:muội bây giờ không còn chỗ dựa nào cả,chỉ còn có phong đại ca...", "Phong:muội yên tâm,ta sẽ thay ông muội chăm sóc muội.", "tuyết nhi:cám ơn huynh.", "PHONG:À đúng rồi tuyết nhi,muỗi đã bao giờ nghĩ sẽ quên việc báo thù?", "TUYẾT NHI:?TẠI SAO?", "PHONG :giết người không phải là cách giải  quyết vấn đề", "HONG nhi:VẬY theo ý phong đại ca cách nào là tốt nhất?", "PHONG:tìm lại [ngọc thị],khôi phục lại bộ tộc ,giúp bộ tộc có một cuộc sống ổn định,đây chính là nguyện vọng lớn nhất của ông muội,oan oan tương báo ,oán hận sẽ không bao giờ kết thúc.", "TUYẾT NHI:không,,muội không để ông muội và dân tộc của muội chết 1 cách vô ích.muội sẽ cho bon chúng máu phải trả bằng máu,kể cả mất đi tính mạng,muội cũng chấp nhận", "PHONG:...", "TUYẾT NHI:PHONG đại ca,chẳng nhẽ huynh muốn quên những gì hứa với muội sao?", "PHONG:...lời ta đã hứa nhất định ta sẽ giữ lời,nhưng tuyết nhi,muội hãy hứa với ta,sau khi giết chết được 3 kẻ thù,thì hãy ổn định lại bộ tộc,đừng gây thêm hận thù.", "TUYẾT NHI:ừ ta hứa với huynh.à đúng rồi phong đại ca,muội đã điều tra \tđược tung tích của 2 kẻ chủ mưu,hắn tên là lý khải,hắn cũng chính là kẻ đã lấy trộm[ngọc thị]từ vua bình xuyên.nhưng bây giờ hắn đã lương nhờ nước sở,sau khi nghe tin vua bình xuyên bị giết ,phủ của hắn canh chừng rất nghiêm ngặt.",
            "PHONG:ta biết rồi,hãy giao việc này cho ta,hi vọng mọi việc nhanh chóng kết thúc...", "Phong:ngươi tưởng ngươi chốn trong đông binh lĩnh kia ngươi sẽ thoát chết sao.", "lý khải :chính ngươi đã giết vua bình xuyên?", "PHONG:không sai,hãy mang[ngọc thị]ra đây,ta sẽ cho ngươi được được chết nhẹ nhàng", "lí khải :nằm mơ,[ngọc thị]ta sớm đã chuyển đi nơi khác rồi,ngươi không bao giờ có được nó đâu", "PHONG:vậy ta sẽ tiễn ngươi đi gặp vua bình xuyên", "PHONG:xem.Đây có phải là vũ khí thần của bộ tộc muội[ngọc thị]?", "TUYẾT NHI:tốt quá,chính là nó,cám ơn phong đại ca.", "PHONG:huynh tỉnh rồi,không sao rồi?", "TUYẾT NHI:hay quá ,cuối cùng huynh đã tỉnh", "PHONG:?muội nói gì?", "TUYẾT NHI’’ phong đại ca,xin lỗi huynh,từ trước đến giờ là muội đã lừa huynh...", "PHONG:muội rốt cuộc sao vậy??", "TUYẾT NHI:: thực ra chúng ta từ trước đến giờ đều bị lợi dụng..../ năm đó là Triệu Quốc..và 2 trọng thần triều đình, tiến hành truy đuổi giết bộ tộc, ông nói với muội hãy mang/ ngọc phụng/ tìm huynh cứu giúp, Nhưng đi đên nửa đường bị triệu... đọc ảnh quỷ. Hắn lợi dụng muội, giúp hắn giết 3 người khác, độc chiếm báu vật. Mà còn mượn  thị bích đạt được sức mạnh thần kì. Để đạt được mục tiêu thống nhất thiên hạ.", "PHONG:đáng ghét", "TUYẾT nhi:vừa rồi lời nguyền linh khí của[ngọc thị]đã bị phá vỡ,phong đại ca,muội thật có lỗi với huynh...", "Phong:không sao rồi tuyết nhi,muội tỉnh lại là tốt rồi,mọi việc qua rồi,chúng ta vẫn còn thời gian sửa sai,yên tâm,đừng tự trách mình nữa", "TUYẾT nhi:đúng rồi,phong đại ca,chúng ta không thể để triệu mục đạt được âm mưu của hắn ,hắn tâm địa bất chính,đế hắn đạt được thiên hạ,bách tính sẽ lầm than.", "PHONG:yên tâm,tất cả  ân oán ta sẽ tìm hắn tính sổ", "Triệu mục:tìm ta tính sổ,ha ha rất tốt rất tốt", "TRIỆU MỤC:trước tiên ta muốn cám ơn ngươi đã thay ta làm 1 số việc,đãng nhẽ vẫn còn một nhiệm vụ cho ngươi đi làm ,nhưng đáng tiếc,chúng ta phải tính sổ với nhau,ha ha", "PHONG;tên khốn ,hãy thả tuyết nhi ra,đây là việc riêng của hai ta.", "TRIỆU MỤC :yên tâm,ta vẫn còn việc cần hỏi cô ta về[ngọc thị] ,ngươi hãy tự lo cho mình trước đi", "TRIỆU mục :chúng ta,giải quyết nhanh gọn", "PHONG:là huynh à,HỔ", "HỔ : ha ha ,thực ra tên thật của ta là triệu hổ,là em họ của triệu mục.mặc dù ngươi đã có lần cứu ta,nhưng hôm nay ngươi vẫn sẽ không thể thoát khỏi cái chết", "PHONG:tên khốn,vậy ta sẽ bắt ngươi bồi thường cho sai lầm lần trước,ta sẽ đưa ngươi đi về gặp diêm vương", "PHONG:tuyết nhi,muội không sao chứ", "UYẾT NHI:muội không sao,trước khi triệu mục chưa đạt được sức mạnh của[ngọc thị]thì hắn không làm gì được muội đâu", "Phong:muội xem ra rất yếu,à còn Triệu  Mục?ta đã tìm khắp phủ triệu nhưng không thấy hắn", "TUYẾT NHI:sau khi hắn lấy được máu của muội,hắn đã di chỉ đến bộ tộc KHOA LAN,   để mở khóa và chiếm sức mạnh của[ngọc thị]để ngặn muội hắn đã nhốt muội trong phủ", "PHONG:vậy bây giờ muội còn có thể lên đường được không?", "UYẾT NHI:muội vẫn đi được,chúng ta nhanh chóng dời khỏi đây thôi,đi đến bộ lạc KHOA LAN", "BÁ THIÊN:PHONG,chúng ta lại gặp mặt rồi", "PHONG:BÁ THIÊN;quả nhiên ngươi vẫn chưa chết,mà còn ở phủ triệu mục làm chó trông nhà cho phủ triệu", "BÁ THIÊN:Triệu mục đã cứu ta,cho ta ở đây ăn no uống say,ta sao có thể khước từ chứ", "PHONG:tránh ra,hôm nay ta đến tìm Triệu Mục và tuyết nhi,ngươi tên bại trận đứng có xì vào chuyện của ta", "BÁ THIÊN:tranh ra?đã 5 năm nay,thù hận kìm nén trong tim ta,hôm nay tã sẽ trả hết cho ngươi", "LONG THẦN:AI,to gan dám vào hang động của ta", "PHONG:sự việc đã đến nước này..", "LONG THẦN:chẳng trách ta cảm nhận được sức mạnh ma lực của ta đang hồi phục", "HONG:hi vọng long thần truyền cho ta cách diệt trừ ác quỉ", "LONG THẦN:trên đường đến đây chắc ngươi cũng biết lợi hại của ma lực,mà còn muốn trừ khử ma lực,thật không phải việc đơn giản,tiểu tử ,hãy cho ta xem sự lợi hại của ngươi", "LONG THẦN:rất tốt,đã rất lâu không có người nào đánh bại được ta[sức mạnh thần mặt tròi]chúc phúc kẻ phàm trần này", "LONG THẦN;tiểu tử,đi đi,ngươi bây giờ đã biết cách phá hủy sức mạnh của ma lực,ta sẽ tiếp tục ở ngọc long thần,chúc phúc cho ngươi", "Triệu Mục:không hổ danh la phong,nhưng thật đáng tiếc...", "PHONG:đáng tiếc,đáng tiếc cái gì?", "TRIỆU MỤC:ta và ngươi liên kết,giang sơn này nhất định là của chúng ta", "PHONG:A ,ngươi cái tên cặn bã này,ngươi ngay thay dầy cho ta còn không xứng", "TRIỆU MỤC:ha ha,ngươi đừng vội khoác lác,ngươi nghĩ với sức mạnh của ngươi có thể đánh bại được ta ư?", "PHONG:ha ha,triệu mục,ngươi đã phạm một sai lầm lớn,có biết không?", "TRIỆU MỤC:....cái gì", "PHONG:đó là ta  hận nhất là bị kẻ khác lợi dụng ta ,kẽ đó sẽ chết", "TRIỆU MỤC:vậy thì hãy nếm thử sức mạnh ma lực kinh hoàng của ta", "TRIỆU MỤC:không thể nào.... chẵng nhẽ ta kết thúc thế này hay sao?", "PHONG:vẫn chưa kết thúc đâu,18 tầng địa ngục đang đợi ngươi đấy", "PHONG:lão bá,mối thù của bác,cháu đã thay bác trả,hi vọng linh hồn bác trên thiên đường có thể an lòng", "TUYẾT NHI:xem ra chúng ta đã chậm mất một bước,TRIỆU MỤC đã đạt được sức mạnh của ngọc bích", "PHONG:đừng lo,ta không tin là không giết chết được nó", "TUYẾT NHI:phong đại ca,huynh có thể không biết,loại ma lưc này rất đáng sợ,người phàm trần không thể chống lại được,vì khống chế ma lực,bộ tộc khoa lan đã tạo ra[ngọc thị]vũ khí thần,và chỉ có tộc trưởng mới được giữ nó", "PHONG:VẬY chẵng nhẽ chúng ta trói tay chờ chết sao", "TUYẾT NHI:muội thực sự không biết đối phó như thế nào,nếu ông còn sống thì tốt...", "PHONG:TUYẾT NHI,đầu tiên ta hãy ngăn kẻ có ma lực,và tộc trưởng của bộ lạc muội bảo vệ vũ khí", "TUYẾT NHI:ừ,đúng rồi.", "PHONG:vậy,triệu mục chắc dùng máu của muội để mở ma lực.", "UYẾT NHI:Ừ,muội cũng nghĩ như vậy.", "PHONG:vậy dòng máu của tộc trưởng đang chảy trong người muội có thể giúp ích được cho chúng ta,vậy muội hãy dùng máu của muội nhỏ lên đàn thần xem", "TUYẾT NHI:được", "TUYẾT NHI:PHONG đại ca,nhìn xem,có chữ,,{khi mặt trời mọc trên cấm địa,ta sẽ chỉ cho ngươi phương hướng}khi mặt trời mọc trên vùng cấm địa?là ý gì?", "PHONG:tuyết nhi,muội có chú ý đến trong vùng cấm địa có lưu trữ hỏa đàn", "TUYẾT NHI:đúng rồi,bật lửa hỏa đàn kia,thì[mặt trời mọc trên vùng cấm địa]rồi", "PHONG:đi,chúng ta nhanh đi.", "TUYẾT NHI:phong đại ca,nhìn xem,chữ biến rồi{ngọc long tiên.ĐẠO Ma}", "PHONG:xem ra ta phải đi đến ngọc long tiên 1 chuyến.tuyết nhi muội mất máu nhiều ,hãy là hãy dưỡng thương đi.", "TUYẾT NHI:được ,phong đại ca đi đường cẩn thận", "TUYẾT NHI:phong đại ca,huynh đã về rồi à", "PHONG:TUYẾT NHI,muội đợi ta rất lâu rồi phải ko?", "TUYẾT NHI:không có,muội chỉ lo cho huynh mà thôi...", "PHONG:nha đầu ngốc,à đúng rồi muội mau xem đây có phải là vũ khí thần của bộ tộc muội[bích thị]?", "TUYẾT NHI:A ,phong đại ca,huynh thật là lợi hại.chính là chiếc hộp này.muội mở ra xem...", "PHONG:BÁ THIÊN,hôm nãy sẽ là ngày giỗ của ngươi", "BÁ THIÊN:PHONG,ngươi đừng cho rằng ta sợ ngươi,ngươi thử nghĩ,chúng ta 2 hổ tranh đấu ,ắt có thương vong?", "PHONG:HỔ?theo ta ngươi quá lắm cũng như con chó điên thôi", "BÁ THIÊN:chó cùng dứt giậu,có bản lĩnh thì đuổi theo ta,anh em huynh đệ ta sẽ  an tươi nuốt sống ngươi", "ĐỐC QUÂN:ngươi rốt cuộc muốn gì?", "PHONG:có người muốn mua đầu ngươi", "’ĐỐC QUÂN:AI?", "PHONG:thứ lỗi,đây là bí mật hành sự của ta,hãy xuống địa phủ mà hỏi diêm vương", "ĐỐC QUÂN:HỖN xược,ngươi mạnh thế chứ mạnh nữa ,có thắng được lực lượng của ta", "PHONG:xem ra ngươi không thấy quan tài không rơi lệ,lại đây", "PHONG:không muốn chết thì hãy cút hết cho ta", "ĐỐC QUÂN:lũ chó này,hãy xem ta dạy dỗ bọn ngươi", "PHONG:ngươi nghĩ rằng ngươi còn cơ hội dạy dỗ bọn họ ư?", "ĐỐC QUÂN:mẹ kiếp,ngươi coi mạng ta là vô tích sự a,ta liều mạng với ngươi", "PHONG:người cao ngựa to thì lợi hại?ta sẽ cho ngươi thấy,[chấn lôi]", "PHONG:sao,bây giờ công bằng rồi", "ĐỐC QUÂN:...ngươi ....ngươi rốt cuộc là ai?", "PHONG:ta là phong,hãy nhớ khuôn mặt này,kiếp sau đầu thai nhớ tìm ta mà báo thù", "PHONG:ta là phong,hãy nhớ khuôn mặt này,kiếp sau đầu thai nhớ tìm ta mà báo thù" };
    /**
     * Three opening lines of the story intro, kept separate from endingLines. Both arrays have
     * three entries.
     */
    public static final String[] introLines = { "khắp nơi là chiến tranh", "Phong,1 sát thủ chuyên nghiệp.", "câu chuyện bắt đầu từ câu đố của Nam Tử" };
    /**
     * Three closing lines of the ending, read by position.
     */
    public static final String[] endingLines = { "Triệu mục đã chết.", "Tuyết Nhi khôi phục lại bộ tộc.", "Phong mất tích trong thời thế đại loạn." };
    /**
     * Six chapter-result labels. lifetimeLabels also has six entries but in a different order and with
     * different items, so the two arrays are not index-aligned.
     */
    public static final String[] resultLabels = { "thời gian hoàn thành", "tổng giết địch", "tổng thắt cổ địch", "thu được linh đan", "thu được vàng", "đánh giá cửa" };
    /**
     * There are 15 entries in five groups of three, with the tiers inside each group rising in
     * strength. The index is therefore group * 3 + tier. For example, group 1 at tier 2 gives
     * index 5, the 300% ice-pillar text, and group 4 at tier 0 gives index 12, the 200% fireball
     * text. Adding a tier to one group would shift every later index unless each group grew by the
     * same amount.
     */
    public static final String[] damageDescriptions = { "Xuyên qua các khoảng cách,lưc tấn công 80%", "Xuyên qua các khoảng cách,lưc tấn công 120%",
            "Xuyên qua các khoảng cách,lưc tấn công 180%", "Gọi băng trụ,150%thương tích, không hiệu quả đóng băng", "Gọi băng trụ,220%thương tích, không hiệu quả đóng băng", "Gọi băng trụ,300%thương tích, không hiệu quả đóng băng",
            "Tàng hình 8 giây,tàng hình tấn công kẻ thù", "Tàng hình 12 giây,tàng hình tấn công kẻ thù", "Tàng hình 15 giây,tàng hình tấn công kẻ thù", "Biến dạng 15 giây,tăng 20%thương tích", "Biến dạng 15 giây,tăng 35%thương tích", "Biến dạng 15 giây,tăng 50%thương tích",
            "GỌI quả cầu lửa,sẽ gây thương tích 200%", "GỌI quả cầu lửa,sẽ gây thương tích 280%", "GỌI quả cầu lửa,sẽ gây thương tích 360%" };
    /**
     * There are 20 entries. Indices 0 to 17 form six kinds of three rising tiers, so the index is
     * kind * 3 + tier. For example, kind 3 at tier 1 gives index 10, the 10% attack text, and kind
     * 4 at tier 2 gives index 14, the 50 value. Indices 18 and 19 are a seventh kind with only two
     * entries, so kind 6 at tier 2 would be index 20, past the end. Entries 15 to 17 share one
     * string, as do 18 and 19, so those tiers differ only by index.
     */
    public static final String[] buffDescriptions = { "GIỚI hạn tăng thêm 5%lượng máu", "giới hạn tăng thêm 10%lượng máu", "giới hạn tăng thêm 20%lượng máu", "giới hạn tăng thêm 5%năng lượng", "giới hạn tăng thêm 10%năng lượng", "giới hạn tăng thêm 20%năng lượng", "giảm 5%thương tích", "giảm 10%thương tích", "giảm 20%thương tích",
            "thêm 5% lực tấn công", "thêm 10%lực tấn công", "thêm 20%lực tấn công", "thêm 10 đột kích", "thêm 25 đột kích", "thêm 50 đột kích", "hút máu", "hút máu", "hút máu", "tự động khôi phục", "tự động khôi phục" };
    /**
     * Indices 0 to 3 pair two resources with two strengths, so the index is resource * 2 +
     * strength. That gives 0 for blood at 30%, 1 for blood at 100%, 2 for energy at 30% and 3 for
     * energy at 100%. Index 4 is a general note that belongs to neither resource and fits no place
     * in that pattern.
     */
    public static final String[] healDescriptions = { "PHỤC hồi 30%lượng máu", "phục hồi 100%lượng máu", "phục hồi 30%năng lượng", "phục hồi 100%năng lượng", "bình máu hoặc bình xanh sẽ tự động sử dụng." };
    /**
     * These are ten goal strings in the same order as questTitles, reworded and sometimes
     * differently capitalized. For example, both arrays put Hổ's rescue at index 2, so the two can
     * be read together by index.
     */
    public static final String[] questGoals = { "Ám sát BÁ THIÊN", "ám sát vua bình xuyên,tìm ngọc thị", "giải thoát cho hổ trước khi hổ chết", "ám sát Lý KHẢI,tìm ngọc thị", "cướp lại ngọc thị", "phá vỡ vòng vây của quân thù", "xông vào triệu phủ,cùng lúc cứu TUYẾT NHI",
            "ngăn cản TRIỆU MỤC đạt được năng lượng của ngọc thị", "tìm ra phương pháp tiêu diệt ác quỉ", "ám sát TRIỆU MỤC" };
    /**
     * There are 20 entries that alternate: each even index holds a chapter's number word and the
     * next odd index holds its title. Chapter k, counted from zero, therefore sits at indices 2k
     * and 2k + 1. For example, k = 4 gives indices 8 and 9, which read "năm" and "cướp ngọc". The
     * ten pairs match the ten entries of questTitles.
     */
    public static final String[] chapterNames = { "một", "ủy thác", "hai", "báo thù", "ba", "Giải cứu", "bốn", "ám sát", "năm", "cướp ngọc", "sáu", "phá vây", "bẩy", "xông vào", "tám", "ngăn  cản", "chín", "tìm kiếm", "mười",
            "kết thúc" };
    /**
     * Six lifetime-total labels. This array is not parallel to resultLabels, even though both have six
     * entries.
     */
    public static final String[] lifetimeLabels = { "tổng số giết địch", "tổng số thắt cổ địch", "tổng số tấn công cắt đầu địch", "tổng số linh đan thu được", "tổng số ngọc thạch thu được", "tổng số vàng thu được" };
    /**
     * There are seven entries. The first five have a two-star counterpart at the same index in
     * twoStarJadeTexts. Indices 5 and 6 carry no star count in their text and have no two-star
     * entry, so using either index on twoStarJadeTexts would go past its five entries.
     */
    public static final String[] threeStarJadeTexts = { "Ngọc thạch sinh mệnh 3 sao", "Ngọc thạch năng lượng 3 sao", "Ngọc Thạch bảo hộ 3 sao", "Ngọc Thạch lực lượng 3 sao", "Ngọc Thạch tàn phá 3 sao", "Ngọc Thạch hút máu", "Hồi phục ngọc thạch" };
    /**
     * There are five entries, and index k names the same kind as threeStarJadeTexts[k] for k from
     * 0 to 4. Capitalization of the shared words differs between the two arrays ("Ngọc Thạch"
     * versus "Ngọc thạch"), so compare entries by index rather than by string.
     */
    public static final String[] twoStarJadeTexts = { "Ngọc thạch sinh mệnh 2 sao", "Ngọc thạch năng lượng 2 sao", "Ngọc thạch bảo hộ 2 sao", "Ngọc thạch lực lượng 2 sao", "Ngọc thạch tàn phá 2 sao" };
    /**
     * There are nine longer descriptions, which do not share an index with the five-entry reward
     * arrays. Several entries reword a reward text at the previous index: entries 2, 3, 4 and 5
     * match objectiveRewardText entries 1, 2, 3 and 4. For example, entry 4 here and entry 3 there
     * both raise the character to level 3.
     */
    public static final String[] objectiveTexts = { "Lập tức mở ra tất cả nội dung, bí mật của bộ tộc, âm mưu động trời đang đợi bạn đi khám phá",
            "Lập tức bơm đầy bình máu năng lượng tại chỗ để hồi sinh,đồng thời tặng ( Nâng cấp nhân vật lên cấp 1) và (2 bình máu nhỏ)", "lập tức nâng cấp vũ khí dùng số lượng 5 chiếc hộp quỉ.", "thu được 5 bình máu siêu cấp và 5 bình Chân khí siêu cấp",
            "Trực tiếp nâng cấp nhân vật lên cấp 3", "Dũng cửu sinh đạt được 4 lần kinh nghiệm!", "Vĩnh cửu sinh có chức năng đóng băng nhưng thời gian tiêu hao năng lượng giảm 50%!",
            "thời gian tiêu diệt tên trùm! Đồng thời tặng mỗi loại 2 ( bình máu siêu cấp) và ( bình chân khí siêu cấp)",
            "Trao đổi mua bán đặc biệt, vĩnh cửu tiếp nhận trao đổi tặng phẩm( số lượng 3 lần) " };
    /**
     * There are five entries, parallel to objectiveRewardNames, so name k labels text k. For
     * example, index 1 pairs the demon-box label with the text about five extra boxes for weapon
     * upgrades, and index 2 pairs the potion-pack label with the five super potions of each kind.
     */
    public static final String[] objectiveRewardText = { "Dùng vàng để đổi vật phẩm.", "trực tiếp tăng thêm 5 hộp quỉ,dùng để nâng cấp vũ khí.", "Thu được 5 bình máu siêu cấp,và 5 bình chân khí siêu cấp", "trực tiếp nâng cấp cho nhân vật lên cấp 3",
            "vĩnh cửu sinh đạt 4 lần kinh nghiệm" };
    /**
     * These are five short labels, the same length as objectiveRewardText. Adding a label here
     * without adding a matching text there breaks the index pairing between the two arrays.
     */
    public static final String[] objectiveRewardNames = { "đổi vàng", "hộp quỉ ngàn năm", "Gói thuốc nước", "nâng liền lên 3 cấp", "4 lần kinh nghiệm" };
}
