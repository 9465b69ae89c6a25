# Shared by the smr and gcta64 stand-ins: reads a PLINK binary data set (.bed in SNP-major
# mode, .bim, .fam) and returns, for each variant, the count of the allele coded "2" per person.
read_bfile <- function(prefix) {
  bim <- read.table(paste0(prefix, ".bim"), colClasses = "character")
  n <- nrow(read.table(paste0(prefix, ".fam"), colClasses = "character"))
  bytes <- ceiling(n / 4)
  raw <- readBin(paste0(prefix, ".bed"), "raw", 3 + bytes * nrow(bim))[-(1:3)]
  codes <- matrix(as.integer(raw), nrow = bytes)
  g <- sapply(seq_len(nrow(bim)), function(j) {
    calls <- as.vector(t(sapply(0:3, function(k) bitwAnd(bitwShiftR(codes[, j], 2 * k), 3L))))[1:n]
    a1 <- c(2, NA, 1, 0)[calls + 1]
    if (bim[j, 5] == "2") a1 else 2 - a1
  })
  g <- matrix(g, nrow = n)
  colnames(g) <- bim[, 2]
  list(bim = bim, gty = g)
}

arg_value <- function(args, name) {
  i <- match(name, args)
  if (is.na(i)) NULL else args[i + 1]
}
